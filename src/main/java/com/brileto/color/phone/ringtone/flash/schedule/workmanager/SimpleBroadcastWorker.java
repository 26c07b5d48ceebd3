/*
 * Generic scheduled job that sends an explicit broadcast to a component loaded by class name, with
 * an action, both taken from its input data. It fails if either value is missing or empty, or if
 * the class cannot be loaded.
 */
package com.brileto.color.phone.ringtone.flash.schedule.workmanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.work.Data;

import com.brileto.color.phone.ringtone.flash.BaseWorker;
import com.brileto.color.phone.ringtone.flash.AppContextHolder2;

public class SimpleBroadcastWorker extends BaseWorker {

    @Override
    public Result doWork() {
        Data inputData = getInputData();
        String name = inputData.getString("data_key_name");
        String action = inputData.getString("data_key_action");

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(action)) {
            return Result.FAILURE;
        }

        try {
            Context context = AppContextHolder2.getContext();
            // Needs a fully qualified class name. If loading fails, the stack trace is printed and
            // control falls through to the FAILURE return below.
            Class<?> clazz = Class.forName(name);
            Intent intent = new Intent(context, clazz);
            intent.setAction(action);
            context.sendBroadcast(intent);

            return Result.SUCCESS;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return Result.FAILURE;
    }

}
