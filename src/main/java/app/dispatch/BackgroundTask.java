/*
 * Runs one of eight kinds of background work, picked by an integer task type, so callers can hand
 * a single Runnable to an executor. Each task reads its inputs from two untyped slots, and their
 * meaning changes with the type: ad-monitor rows, crash setup, config refresh and storage,
 * screen-state changes, event storage, network-access logging, cached impression replay, and a
 * default startup step. Several branches share process-wide state, such as the singletons in
 * CrashAnalysis and EventCacheManager and the receiver-registration flags in BroadcastManager.
 * Most branches catch their own exceptions and log them, so a failure ends only that task.
 */
package app.dispatch;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import admonitor.AdMonitorBatch;
import admonitor.AdMonitorEvent;

import app.util.AppConfigUpdater;
import app.util.AppUtils;
import app.util.CloudConfigEntry;
import app.util.ConfigStore;

import crash.CrashAnalysis;

import event.Bootstrap;
import event.EventCacheManager;
import event.EventStateManager;
import event.NetworkAccessManager;
import event.SystemImpCache;

import logging.Logger;

import app.monitor.BroadcastManager;
import app.monitor.CrashHandler;
import app.monitor.CrashHandlerHost;
import monitor.MonitorTracker;

import org.json.JSONObject;

import scheduler.EventFlushScheduler;

import storage.EventData;
import storage.FbeUtil;

/**
 * Holds nothing but the task type and the two arguments. Every branch casts those arguments to the
 * types it expects, so a caller that passes the wrong pair for a type gets a ClassCastException
 * inside run().
 */
public final class BackgroundTask implements Runnable {
    public final Object firstArg;   // AdMonitorManager / CrashHandlerHost / AppConfigUpdater / ConfigStore / - / EventCacheManager / data / SystemImpCache
    public final Object secondArg;  // EventData / Context / appId / config entries / Intent / EventData / eventName / cache key
    /**
     * Selects the branch in run(): 0 through 7 have their own cases, and any other value runs the
     * startup branch.
     */
    public final int taskType;

    /**
     * General constructor; the caller must match arg1 and arg2 to the slot meanings listed on the
     * fields for the chosen taskId.
     */
    public BackgroundTask(int taskId, Object arg1, Object arg2) {
        this.taskType = taskId;
        this.firstArg = arg1;
        this.secondArg = arg2;
    }

    // Constructor for saving a network access record (type 6)
    public BackgroundTask(String eventName, String data) {
        // The order is reversed on purpose: the data string goes into firstArg and the event name
        // into secondArg, which is where case 6 reads its content and tag.
        this.taskType = 6;
        this.secondArg = eventName;
        this.firstArg = data;
    }

    @Override
    public final void run() {
        CrashAnalysis analysis;

        // Only the startup branch is reached through default, so an out-of-range type does setup
        // work rather than nothing.
        switch (taskType) {
            case 0:
                // Write ad monitor events to SQLite (AdMonitorManager)
                EventData eventData = (EventData) secondArg;
                // A batch that is null, of another EventData type, or empty skips the inserts, but
                // the flush below still runs.
                if ((eventData instanceof AdMonitorBatch)
                        && ((AdMonitorBatch) eventData).events != null
                        && ((AdMonitorBatch) eventData).events.size() > 0) {
                    for (AdMonitorEvent event : ((AdMonitorBatch) eventData).events) {
                        // The lock on the manager's dbHelper is taken per event, so other writers
                        // can interleave between the rows of one batch.
                        synchronized (((AdMonitorManager) firstArg).dbHelper) {
                            try {
                                // Invalid events are only logged; they are not inserted and do not
                                // stop the loop.
                                if (!event.isValid()) {
                                    Logger.warn(
                                            "AdMonitorManager",
                                            "addAdMonitorToDatabase event is inValid, event:" + event.eventName);
                                } else {
                                    SQLiteDatabase writableDatabase = ((AdMonitorManager) firstArg).dbHelper.getWritableDatabase();
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("appid", event.appId);
                                    contentValues.put("package", event.packageName);
                                    contentValues.put("event_name", event.eventName);
                                    contentValues.put("timestamp", Long.valueOf(event.timestamp));
                                    contentValues.put("url", event.url);
                                    // insert returns the new row id, or -1 on failure, and that
                                    // value is logged as "row".
                                    long insert = writableDatabase.insert("monitor", null, contentValues);
                                    StringBuilder sb = new StringBuilder();
                                    StringBuilder logMsg = sb.append("DB-Thread: ");
                                    logMsg.append("AdMonitorManager.addAdMonitorToDatabase ");
                                    logMsg.append(", row=");
                                    logMsg.append(insert);
                                    Logger.info("AdMonitorManager", sb.toString());
                                    if (Logger.debugEnabled) {
                                        Logger.info(
                                                "AdMonitorManager",
                                                "添加后，ad monitor url 中事件个数为 " + ((AdMonitorManager) firstArg).getCount());
                                    }
                                }
                            } catch (Throwable e) {
                                Logger.info(
                                        "AdMonitorManager",
                                        "addAdMonitorToDatabase Throwable：" + e.getMessage());
                            }
                        }
                    }
                }
                // Runs after every case-0 task, whether or not any row was written.
                EventFlushScheduler.getInstance().flush();
                break;

            case 1:
                // Init CrashAnalysis, process crash file, register JVM exception handler
                Context context = (Context) secondArg;
                CrashHandlerHost host = (CrashHandlerHost) firstArg;
                // Double-checked creation of the shared CrashAnalysis, so concurrent case-1 tasks
                // build only one instance; the first caller's context and host win.
                if (CrashAnalysis.instance == null) {
                    synchronized (CrashAnalysis.class) {
                        if (CrashAnalysis.instance == null) {
                            CrashAnalysis.instance
                                    = new CrashAnalysis(context, host);
                        }
                    }
                }
                analysis = CrashAnalysis.instance;
                try {
                    // A leftover crash file is processed before the new handler is installed, and
                    // any failure there is logged without stopping handler registration.
                    if (analysis.hasCrashFile()) {
                        analysis.processCrashFile();
                    } else {
                        Logger.info(
                                "CrashAnalysis",
                                "no crash file found");
                    }
                } catch (Throwable e) {
                    Logger.error(
                            "CrashAnalysis",
                            "processCrash error: ", e);
                }
                if (CrashAnalysis.instance == null) {
                    Logger.logError(
                            "CrashAnalysis",
                            "CrashAnalysis.init should be called before");
                }
                if (CrashAnalysis.instance != null) {
                    if (CrashAnalysis.instance == null) {
                        Logger.logError(
                                "CrashAnalysis",
                                "CrashAnalysis.init should be called before");
                    }
                    // When the analysis already marks the crash as handled, the task returns here
                    // and installs no uncaught-exception handler.
                    if (CrashAnalysis.instance.crashHandled) {
                        return;
                    }
                }
                // Register the uncaught exception handler unless the crash was already handled
                CrashHandlerHost handlerHost = (CrashHandlerHost) firstArg;
                // A new CrashHandler is always stored on the host at this point, even if it is not
                // installed as the default handler below.
                handlerHost.crashHandler = new CrashHandler(handlerHost);
                CrashHandler crashHandler = ((CrashHandlerHost) firstArg).crashHandler;
                Thread.UncaughtExceptionHandler initialDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                // Chaining is skipped when the current default is already a CrashHandler, so a
                // repeated init does not wrap one handler inside another. Otherwise the old
                // default is kept as defaultHandler so it can still be reached.
                if (!(initialDefaultHandler instanceof CrashHandler)) {
                    crashHandler.defaultHandler = initialDefaultHandler;
                    Thread.setDefaultUncaughtExceptionHandler(crashHandler);
                }
                break;

            case 2:
                // Request the app config when the cached one is missing, out of range or stale
                if (TextUtils.isEmpty((String) secondArg)) {
                    break;
                }
                String appId = (String) secondArg;
                // Despite its name, this flag means "a request should be sent". It stays false
                // when the network is down.
                boolean isNetworkConnected = false;
                if (!Logger.isNetworkConnected()) {
                    Logger.info(
                            "AppConfigUpdater",
                            "net is not connected!");
                } else {
                    CloudConfigEntry cachedConfig = ConfigStore.Holder.instance.findByAppId(appId);
                    if (cachedConfig != null) {
                        long ts = cachedConfig.timestamp;
                        // The cached timestamp is treated as an expiry time. If it is already
                        // past, for example ts = now - 1, the flag is set.
                        if (ts >= System.currentTimeMillis()) {
                            // 172800000 ms is 48 hours. An expiry more than 48 hours ahead counts
                            // as out of range and forces a request. An expiry within 48 hours
                            // triggers one only if needsRefresh says so.
                            if (ts - System.currentTimeMillis() <= 172800000L) {
                                if (AppConfigUpdater.needsRefresh(appId)) {
                                    isNetworkConnected = true;
                                }
                            } else {
                                isNetworkConnected = true;
                            }
                        } else {
                            isNetworkConnected = true;
                        }
                    } else {
                        // No cached entry for this app id also forces a request.
                        isNetworkConnected = true;
                    }
                }
                if (!isNetworkConnected) {
                    Logger.info(
                            "AppConfigUpdater",
                            "AppConfigUpdater Does not meet prerequisites for request");
                } else {
                    ArrayList<String> appIds = new ArrayList<>();
                    appIds.add(appId);
                    // The request always carries a single-element list holding this app id.
                    AppConfigUpdater.requestConfigs(appIds);
                }
                break;

            case 3: {
                // Write cloud configs to DB
                if (Logger.debugEnabled) {
                    StringBuilder stringBuilder = new StringBuilder("update: ");
                    stringBuilder.append((ArrayList) secondArg);
                    Logger.info("ConfigDbManager", stringBuilder.toString());
                }
                ConfigStore store = (ConfigStore) firstArg;
                ArrayList<CloudConfigEntry> configEntries = (ArrayList<CloudConfigEntry>) secondArg;
                SQLiteDatabase writableDatabase = null;
                try {
                    writableDatabase = store.dbHelper.getWritableDatabase();
                    // All entries are written in one transaction. If any entry throws,
                    // setTransactionSuccessful is never reached, and endTransaction rolls back
                    // every entry in the list.
                    writableDatabase.beginTransaction();
                    for (CloudConfigEntry entry : configEntries) {
                        ContentValues cv = new ContentValues();
                        cv.put("app_id", entry.appId);
                        cv.put("timestamp", Long.valueOf(entry.timestamp));
                        // A null cloudData or dataHash leaves the column out of the values. An
                        // update then keeps the stored value, and an insert gets the column
                        // default.
                        if (entry.cloudData != null) {
                            cv.put("cloud_data", entry.cloudData.toString());
                        }
                        if (entry.dataHash != null) {
                            cv.put("data_hash", entry.dataHash);
                        }
                        // The row count for the app id decides between update and insert, so each
                        // app id keeps at most one row from this path. Each message logs the
                        // update count or the new row id.
                        String msg = DatabaseUtils.queryNumEntries(writableDatabase, "events_cloud", "app_id=?", new String[]{entry.appId}) > 0
                                ? "database updated, row: " + writableDatabase.update("events_cloud", cv, "app_id=?", new String[]{entry.appId})
                                : "database inserted, row: " + writableDatabase.insert("events_cloud", null, cv);
                        Logger.info("ConfigDbManager", msg);
                        // The app is marked as updated before the transaction commits, so after a
                        // rollback the map can list apps whose rows were not saved.
                        store.updatedApps.put(entry.appId, Boolean.TRUE);
                    }
                    writableDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.error(
                            "ConfigDbManager",
                            "updateToDb error: ", e);
                } finally {
                    if (writableDatabase != null) {
                        try {
                            // endTransaction runs in finally so the transaction never stays open
                            // on the connection. Its own failure is only logged.
                            writableDatabase.endTransaction();
                        } catch (Exception e) {
                            Logger.logError(
                                    "ConfigDbManager",
                                    "Exception while endTransaction:" + e);
                        }
                    }
                }
                break;
            }

            case 4:
                // Update session state on screen on/off
                String action = ((Intent) secondArg).getAction();
                // Other actions fall through and do nothing. A null action would throw here, and
                // this branch does not catch it.
                if (action.equals("android.intent.action.SCREEN_OFF") || action.equals("android.intent.action.SCREEN_ON")) {
                    Logger.info("EventManager", "screen on/off");
                    // Screen on maps to session state 0 and screen off to 2. For example,
                    // SCREEN_OFF passes 2 to updateSessionState, followed by a flush.
                    int screenState = action.equals("android.intent.action.SCREEN_ON") ? 0 : 2;
                    EventStateManager.Holder.instance.updateSessionState(screenState, false);
                    EventFlushScheduler.getInstance().flush();
                }
                break;

            case 5:
                // Store the event and update the session state (EventManager.addEvent)
                try {
                    // The order is store, then ad-monitor handling, then the session update. An
                    // exception in any step skips the later ones and is only logged.
                    EventCacheManager.addEventToDatabase((EventCacheManager) firstArg, (EventData) secondArg);
                    AdMonitorManager.getInstance().handleEvent((EventData) secondArg);
                    Logger.info(
                            "EventManager",
                            "addEvent: " + ((EventData) secondArg).eventName + "data:" + ((EventData) secondArg).data.toString());
                    int eventType = ((EventData) secondArg).eventType;
                    EventStateManager.Holder.instance.updateSessionState(eventType, false);
                } catch (Exception e) {
                    Logger.error(
                            "EventManager",
                            "EventManager.addEvent exception: ", e);
                }
                break;

            case 6: {
                // Register the screen receiver once, then append the encoded record to today's net access file
                BroadcastManager broadcastManager = BroadcastManager.getInstance();
                // The flag is set before the receiver is registered and is reset only if
                // registration throws, so a failed attempt can be retried by a later case-6 task.
                if (!BroadcastManager.screenRegistered) {
                    BroadcastManager.screenRegistered = true;
                    try {
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("android.intent.action.SCREEN_ON");
                        filter.addAction("android.intent.action.SCREEN_OFF");
                        FbeUtil.appContext.registerReceiver(broadcastManager.screenReceiver, filter);
                        Log.d(
                                Logger.tag("BroadcastManager"),
                                "register screen receiver");
                    } catch (Throwable unused) {
                        BroadcastManager.screenRegistered = false;
                    }
                }
                String tag = (String) secondArg;
                String content = (String) firstArg;
                // Locking on the NetworkAccessManager class serialises appends to the shared log
                // file from concurrent tasks.
                synchronized (NetworkAccessManager.class) {
                    // The file name carries the current date in the manager's date format, so
                    // records go to one file per day, and a new day starts a new file.
                    String fileName = String.format("onetrack_netaccess_%s", NetworkAccessManager.dateFormat.format(new Date()));
                    File logFile = new File(NetworkAccessManager.getLogDir(), fileName);
                    FileWriter fileWriter = null;
                    BufferedWriter bufferedWriter = null;
                    try {
                        if (!logFile.exists()) {
                            // Missing parent directories are created before the file, because
                            // createNewFile fails when the directory does not exist.
                            if (!logFile.getParentFile().exists()) {
                                new File(logFile.getParentFile().getAbsolutePath()).mkdirs();
                            }
                            logFile.createNewFile();
                        }
                        JSONObject eventJson = new JSONObject();
                        eventJson.put("eventName", tag);
                        eventJson.put("data", content);
                        // Each record is a JSON object with eventName and data, encoded and
                        // written as one line. Appending with a newline keeps one record per line.
                        byte[] encoded = EventCacheManager.encode(eventJson.toString());
                        fileWriter = new FileWriter(logFile, true);
                        bufferedWriter = new BufferedWriter(fileWriter);
                        bufferedWriter.write(Logger.bytesToString(encoded));
                        bufferedWriter.newLine();
                        // This is set only after a successful write; a failure leaves it
                        // unchanged.
                        NetworkAccessManager.dataSaved = true;
                    } catch (Exception e) {
                        StringBuilder errorMsg = new StringBuilder();
                        errorMsg.append("cta doSaveData error: ");
                        errorMsg.append(e.toString());
                        Logger.logError("NetworkAccessManager", errorMsg.toString());
                        e.printStackTrace();
                    } finally {
                        // The buffered writer is closed first so its buffer is flushed into the
                        // file writer before that writer is closed too.
                        AppUtils.closeQuietly(bufferedWriter);
                        AppUtils.closeQuietly(fileWriter);
                    }
                }
                break;
            }

            case 7:
                // Flush SystemImp cache
                try {
                    // secondArg is the cache key. Each cached JSON entry is replayed through the
                    // tracker under that key, and a missing field becomes an empty string through
                    // optString.
                    List<JSONObject> events = SystemImpCache.load((String) secondArg);
                    if (events != null && events.size() > 0) {
                        for (JSONObject json : events) {
                            String eventName = json.optString("eventName");
                            String data = json.optString("data");
                            MonitorTracker.getInstance().track((String) secondArg, eventName, data);
                        }
                    }
                    ((SystemImpCache) firstArg).clear((String) secondArg);
                } catch (Exception e) {
                    StringBuilder errorMsg = new StringBuilder();
                    errorMsg.append("trackSystemImpCache event error: ");
                    errorMsg.append(e.getMessage());
                    Logger.logError("SystemImpCacheManager", errorMsg.toString());
                }
                break;

            default: {
                // Initial setup: network receiver and the EventCacheManager singleton
                Bootstrap.init();
                // The manager is marked started before the receiver registration below, whatever
                // that registration's outcome.
                BroadcastManager.getInstance().started = true;
                BroadcastManager broadcastManager = BroadcastManager.getInstance();
                // This uses the same claim-then-reset-on-failure pattern as the screen receiver,
                // so the network receiver is registered at most once while registration succeeds.
                if (!BroadcastManager.netRegistered) {
                    BroadcastManager.netRegistered = true;
                    boolean connected = Logger.isNetworkConnected();
                    StringBuilder netMsg = new StringBuilder();
                    netMsg.append("Get network status for the first time, isNetworkConnected: ");
                    netMsg.append(connected);
                    Logger.info(
                            "BroadcastManager",
                            netMsg.toString());
                    // Seeds the enabled flag with the connectivity at startup, before any
                    // connectivity broadcast arrives.
                    AppUtils.isEnabled = connected;
                    try {
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                        FbeUtil.appContext.registerReceiver(broadcastManager.netReceiver, filter);
                        Log.d(
                                Logger.tag("BroadcastManager"),
                                "register net receiver");
                    } catch (Throwable unused) {
                        BroadcastManager.netRegistered = false;
                    }
                }
                // Double-checked creation so that concurrent startup tasks create only one
                // EventCacheManager.
                if (EventCacheManager.instance == null) {
                    synchronized (EventCacheManager.class) {
                        if (EventCacheManager.instance == null) {
                            EventCacheManager.instance = new EventCacheManager();
                        }
                    }
                }
                break;
            }
        }
    }
}
