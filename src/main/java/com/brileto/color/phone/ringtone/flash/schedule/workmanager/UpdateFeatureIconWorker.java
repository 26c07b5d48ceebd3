/*
 * Scheduled job that saves a feature icon URL for a component, given as package plus class name,
 * into the FeatureIconStore obtained from DebugFlags. It first clears the scheduler's flag for the
 * named worker, so the flag is cleared even when the rest of the job fails.
 */
package com.brileto.color.phone.ringtone.flash.schedule.workmanager;

import android.content.ComponentName;
import android.text.TextUtils;

import androidx.work.Data;

import com.brileto.color.phone.ringtone.flash.BaseWorker;
import com.brileto.color.phone.ringtone.flash.DebugFlags;
import com.brileto.color.phone.ringtone.flash.FeatureIconStore;
import com.brileto.color.phone.ringtone.flash.WorkScheduler;

public class UpdateFeatureIconWorker extends BaseWorker{

    public Result doWork() {

        Data inputData = getInputData();
        String workerName = inputData.getString("key_worker_name");
        // Runs before the input checks, so a run that ends in FAILURE still removes the flag.
        if(!TextUtils.isEmpty(workerName)) {
            WorkScheduler.getInstance().removeWorkerFlag(workerName);
        }

        String featureIcon = inputData.getString("feature_Icon_url");
        String pkgName = inputData.getString("feature_package_name");
        String clsName = inputData.getString("feature_class_name");

        // All three values are required to build the ComponentName key and its stored URL. If any
        // is missing or empty, nothing is saved.
        if (TextUtils.isEmpty(featureIcon) || TextUtils.isEmpty(pkgName) ||TextUtils.isEmpty(clsName)) {
            return Result.FAILURE;
        }

        ComponentName name = new ComponentName(pkgName, clsName);
        FeatureIconStore iconStore = DebugFlags.getInstance().getFeatureIconStore();
        iconStore.saveFeatureIcon(name, featureIcon);

        return Result.SUCCESS;
    }

}
