/*
 * Builds a request body from the topic configuration, posts it to the configured download URL from
 * a dedicated handler thread, and reports either the response's "data" object or a DownloadError.
 * start queues message 1, which runs fetchConfig on that thread; cancel queues message 2, which
 * cancels the current ApiRequest2. The atomic running flag ties them together: start proceeds only
 * when it flips false to true, and notifyFailure and notifySuccess deliver only when they flip it
 * back. So at most one result is delivered per start, and none after cancel has cleared the flag.
 * Results are posted to the handler taken from ThreadProvider, not run on the worker thread.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

// Downloads the autopilot config from the remote server on a background thread
class AutoPilotDownloader {

    /**
     * Application context, taken once in the constructor and used for the URL lookup, the prefs
     * reads and the request.
     */
    private Context appContext;
    private Handler workerHandler;
    private Handler downloadHandler;
    /**
     * True from a successful start until cancel or the first notify call; each of those
     * compareAndSet calls wins only once per run.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    private Callback callback;
    /**
     * Set by fetchConfig and read by message 2, both of which run on the worker thread, so
     * assignment and cancel never interleave.
     */
    private ApiRequest2 request = null;

    AutoPilotDownloader(Context context) {
        appContext = context.getApplicationContext();
        HandlerThread thread = new HandlerThread("AutoPolitDownloadThread");
        thread.start();
        // Messages run one at a time on this thread, so a cancel queued right after start is
        // handled only after fetchConfig has returned, and it still finds and cancels the request
        // that fetchConfig created.
        workerHandler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        fetchConfig();
                        break;
                    case 2:
                        // force cancel request
                        if (request != null) {
                            request.cancel();
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Ignored while a download is running; the callback and delivery handler are replaced only
     * when the flag flips, so a second start cannot redirect an in-flight result.
     */
    void start(final Callback callback) {
        Logger3.debug("SafeBox Log:" + System.currentTimeMillis());
        if (running.compareAndSet(false, true)) {
            this.downloadHandler = ThreadProvider.getHandler(null);
            this.callback = callback;
            Logger3.info("Prepare to Download ---------------------- >>>>>>>>>>>>>>");
            workerHandler.sendMessage(workerHandler.obtainMessage(1));
        }
    }

    /**
     * Clearing the flag first means any later success or failure is dropped by the notify methods
     * even if the request is not actually stopped.
     */
    void cancel() {
        if (running.compareAndSet(true, false)) {
            workerHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Failures are reported in order of checks: an empty URL gives code 0, and a null or
     * unbuildable body gives -1, before any request is made.
     */
    private void fetchConfig() {
        Logger3.debug("SafeBox Log:" + System.currentTimeMillis());
        String url = ConfigManager.getInstance().getDownloadUrl(appContext);
        Logger3.verbose("downloadConfig url:" + url);

        if (TextUtils.isEmpty(url)) {
            Logger3.debug("getRemoteDownloadUrl is Empty:" +  url);
            notifyFailure(new DownloadError(0, "RemoteDownloadUrl is Empty"));
            return;
        }

        JSONObject contentJson;
        try {
            JsonObject params = buildRequestJson();
            if (params == null) {
                // Nothing to request, so it reports a failure and returns.
                notifyFailure(new DownloadError(-1, "createServerApiRequestJson empty"));
                return;
            }
            // The Gson body is reparsed into an org.json object because that is the type the
            // ApiRequest2 constructor takes.
            contentJson = new JSONObject(params.toString());
        } catch (Exception e) {
            Logger3.debug("ConfigMgr.err:" + e.getMessage());
            notifyFailure(new DownloadError(-1, "createServerApiRequestJson err:" + e.getMessage()));

            return;
        }

        if(Logger3.debugEnabled) {
            Logger3.debug("DownloadConfig request Json:" + JsonUtils.format(contentJson));
        }
        PublisherData publisherData = PrefsUtils.loadPublisherData(appContext);

        Logger3.debug("PrefsUtils.hasInitialized():" + PrefsUtils.hasInitialized(appContext) + " publisherData.isDefault():" +
                publisherData.isDefaultData() + " PrefsUtils.hasGotDataFromServerCount():" + PrefsUtils.getGotDataFromServerCount(appContext));
        AutoPilotLogger.log("Autopilot-Fetch-Request", "Request - " + url + "\n" + JsonUtils.formatString(contentJson.toString()));

        // Assigned before start so that a queued cancel message can reach this request.
        request = new ApiRequest2(appContext, url, HttpConnection2.HttpMethod.POST, contentJson);
        request.execute(new ApiRequest2.Callback() {
            @Override
            public void onSuccess(final JsonObject object) {
                AutoPilotLogger.log("Autopilot-Fetch-Response", "Success\n" + JsonUtils.formatString(object.toString()));
                Logger3.verbose("Download task onConnectionSuccess!");
                // getAsJsonObject throws ClassCastException when "data" is present but not an
                // object; the catch turns that into a -1 failure, while a missing "data" returns
                // null and takes the no-data branch.
                try {
                    if(Logger3.debugEnabled) {
                        Logger3.debug("Download task bodyJson:" + JsonUtils.formatJson(object));
                    }
                    // Only a response with a "data" object is recorded in prefs and passed to the
                    // success callback.
                    JsonObject json = object.getAsJsonObject("data");

                    if (json != null) {
                        PrefsUtils.markGotDataFromServer(appContext);
                        Logger3.debug("SafeBox Log:" + System.currentTimeMillis());
                        notifySuccess(json);
                    } else {
                        notifyFailure(new DownloadError(-1, "response has no data"));
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    notifyFailure(new DownloadError(-1, "response err:" + e.getMessage()));
                }
            }

            @Override
            public void onFailure(final DownloadError error) {
                AutoPilotLogger.log("Autopilot-Fetch-Response", "Failed - " + error);
                notifyFailure(error);
            }
        });
        request.start();
    }

    /**
     * Each topic goes to lan_topics when filtering is on and it is filtered, otherwise to
     * capacity, except that with case filtering a topic carrying case_id must be one_time. Example
     * with case filtering and no topic filter: A one_time with case c1, B other type with c2, C
     * without case gives capacity [A, C] and scene {A: c1, B: c2}. A topic with no topic_type
     * throws, which fetchConfig reports as a -1 failure.
     */
    private JsonObject buildRequestJson() {

        JsonArray capacity = new JsonArray();
        JsonObject scene = new JsonObject();
        JsonArray lanTopics= new JsonArray();

        JsonObject topicConfigJson = ConfigManager.getInstance().getTopicConfig();
        if (topicConfigJson != null) {
            boolean filterCase = PrefsUtils.shouldFilterCases(appContext);
            for (Map.Entry<String, JsonElement> entry : topicConfigJson.entrySet()) {
                String topicId = entry.getKey();
                JsonObject topicJson = entry.getValue().getAsJsonObject();

                if (ConfigManager.getInstance().isFilterEnabled() && ConfigManager.getInstance().isFilteredTopic(topicId)) {
                    lanTopics.add(topicId);
                } else {
                    boolean isOneTimeTopic = TextUtils.equals("one_time", topicJson.get("topic_type").getAsString());

                    if (!filterCase) {
                        capacity.add(topicId);
                    } else {
                        if (isOneTimeTopic || !topicJson.has("case_id")) {
                            capacity.add(topicId);
                        }
                    }
                }


                // Scene entries are added for every topic with a case_id, whichever list it went
                // to, keyed by its own topic_id field rather than the map key.
                if (topicJson.has("case_id")) {
                    scene.add(topicJson.get("topic_id").getAsString(),topicJson.get("case_id"));
                }
            }
        }

        JsonObject inputJson;
        // With both lists empty there is nothing to ask for; the null makes fetchConfig report a
        // failure instead of sending a request.
        if (capacity.size() <= 0 && lanTopics.size() <= 0) {
            inputJson = null;
        } else {
            inputJson = JsonUtils.createBaseJson(appContext);
            inputJson.addProperty("json_id", ConfigManager.getInstance().getJsonId());
            inputJson.addProperty("is_install_day", PrefsUtils.isInstallDay(appContext));
            inputJson.addProperty("ap_segment", PrefsUtils.getApSegment(appContext));
            if (capacity.size() > 0) {
                inputJson.add("capacity",capacity);
            }

            // Unlike the two lists, scene is always sent, even when empty.
            inputJson.add("scene", scene);
            if (lanTopics.size() > 0) {
                inputJson.add("lan_topics", lanTopics);
            }
        }

        return inputJson;
    }


    /**
     * The flag is checked on the calling thread, while the callback field is read later when the
     * posted runnable runs on the delivery handler.
     */
    private void notifyFailure(final DownloadError error) {
        if (running.compareAndSet(true, false)) {
            downloadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
        }
    }

    /**
     * Same gating as notifyFailure, so a success arriving after cancel or after a failure is
     * dropped.
     */
    private void notifySuccess(final JsonObject json) {
        if (running.compareAndSet(true, false)) {
            downloadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(json);
                    }
                }
            });
        }
    }

    /**
     * For one start, at most one of these methods is called, on the delivery handler's thread.
     */
    interface Callback {
        void onSuccess(JsonObject object);

        void onFailure(DownloadError error);
    }
}
