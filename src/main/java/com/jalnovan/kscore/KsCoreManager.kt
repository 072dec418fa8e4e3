package com.jalnovan.kscore

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.util.Log
import com.jalnovan.kscore.config.KsCoreConfig
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksmeasurements.helpers.CustomReportValue
import com.jalnovan.kscore.ksmeasurements.helpers.EventType
import com.jalnovan.kscore.ksmeasurements.helpers.Name
import com.jalnovan.kscore.ksmeasurements.model.schema.SchemaMapFactory
import com.jalnovan.kscore.ksmeasurements.model.schema.SchemaObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.EnumMap
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object KsCoreManager {
    private const val TAG = "KsCoreManager"

    @SuppressLint("StaticFieldLeak")
    private var appContext: Context? = null

    fun isReady(): Boolean = KsCoreConfig.isReady()

    val platform: String get() = KsCoreConfig.params.platform

    /**
     * Starts the core library; the app's AppStart.initApp calls it once the main config is loaded.
     * - [context]: any context (the application context is kept).
     * - [measurementsUrl]: the main config's measurements address; every report is POSTed there as
     *   one JSON object (`event_type` plus the report's fields).
     * - [params]: the main config's "params" object; the core reads `enableDomo`, `platform`,
     *   `appId`, `trackerVersion`, `bumperSkipTime`, `feedUrl` (the feed tab's page) and `playDataUrl` (the play-data address of
     *   KsPlayerView, with `%VCM_ID%`, `%CHANNEL_ID%` and `%GALLERY_CHANNEL_ID%` in it).
     * - [fabricatedPages]: page views and clicks of the native screens, by tag:
     *   `{"settings_pv": {"pageView": {...}, "clicks": {"notifications_tag": {...}}}, ...}`.
     * It also makes the measurement ids (deviceId and user_id once, visit_id per start).
     */
    fun init(context: Context, measurementsUrl: String, params: JSONObject, fabricatedPages: JSONObject = JSONObject()) {
        val app = context.applicationContext ?: context
        appContext = app
        KsCoreConfig.init(measurementsUrl, params, fabricatedPages)
        val prefs = app.getString(R.string.measurements_shared_preferences_file_key)
        for (key in listOf("deviceId", "user_id")) Utils.getDeviceId(app, R.string.measurements_shared_preferences_file_key, key)
        Utils.saveStringToPreferences(app, prefs, "visit_id", UUID.randomUUID().toString())
    }

    fun isDomoEnabled(): Boolean = isReady() && KsCoreConfig.params.enableDomo

    /**
     * The schema map of the event with the common fields filled in; empty when reporting is off.
     */
    fun prepareReport(eventType: EventType, timestamp: Long): EnumMap<Name, SchemaObject> {
        val context = appContext
        if (!isDomoEnabled() || context == null) return EnumMap(Name::class.java)
        val prefs = context.getString(R.string.measurements_shared_preferences_file_key)
        return SchemaMapFactory.createSchemaMap(eventType).apply {
            SchemaMapFactory.setReportValue(this, Name.event_type, eventType.name)
            SchemaMapFactory.setReportValue(this, Name.timestamp, timestamp)
            SchemaMapFactory.setReportValue(this, Name.app_id, KsCoreConfig.params.appId)
            SchemaMapFactory.setReportValue(this, Name.platform, KsCoreConfig.params.platform)
            SchemaMapFactory.setReportValue(this, Name.tracker_version, KsCoreConfig.params.trackerVersion)
            SchemaMapFactory.setReportValue(this, Name.app_version, Utils.getAppVersionStringName(context))
            for (name in listOf(Name.device_id to "deviceId", Name.user_id to "user_id", Name.visit_id to "visit_id"))
                SchemaMapFactory.setReportValue(this, name.first, Utils.getStringFromPreferences(context, prefs, name.second))
        }
    }

    /**
     * POSTs the report; fields still at none are left out. Returns whether the address took it.
     */
    suspend fun report(eventType: EventType, schemaMap: EnumMap<Name, SchemaObject>): Boolean {
        if (schemaMap.isEmpty() || !isDomoEnabled()) return false
        val body = JSONObject().put(Name.event_type.name, eventType.name)
        for ((name, field) in schemaMap) {
            val value = field.getReportValue()
            if (value != CustomReportValue.none) body.put(name.name, if (value is CustomReportValue) value.name else value)
        }
        return withContext(Dispatchers.IO) {
            try {
                val connection = URL(KsCoreConfig.params.measurementsUrl).openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    connection.outputStream.use { it.write(body.toString().toByteArray()) }
                    connection.responseCode in 200..299
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                Log.w(TAG, "report ${eventType.name} failed: ${e.message}")
                false
            }
        }
    }

    /**
     * Fills the event's map from the JSON keys that name a field, marks unset mandatory fields as
     * error and sends it.
     */
    internal suspend fun reportJson(eventType: EventType, data: JSONObject, timestamp: Long = System.currentTimeMillis()) {
        val schemaMap = prepareReport(eventType, timestamp)
        if (schemaMap.isEmpty()) return
        for (key in data.keys()) {
            val name = Name.entries.firstOrNull { it.name == key } ?: continue
            SchemaMapFactory.setReportValue(schemaMap, name, data.get(key))
        }
        for (field in schemaMap.values) {
            if (field.mandatory && field.getReportValue() == CustomReportValue.none) field.reportValue = CustomReportValue.error
        }
        report(eventType, schemaMap)
    }

    fun generateClickId(): Any = UUID.randomUUID().toString()

    fun getFabricatedPageViewById(pageTag: String): JSONObject =
        copyOf(Utils.getJsonObject(Utils.getJsonObject(KsCoreConfig.fabricatedPages, pageTag), "pageView"))

    fun getClickItemForFabricatedPage(pageTag: String, buttonTag: String): JSONObject =
        copyOf(Utils.getJsonObject(Utils.getJsonObject(Utils.getJsonObject(KsCoreConfig.fabricatedPages, pageTag), "clicks"), buttonTag))

    // Callers change the objects they get, so the config keeps its own.
    private fun copyOf(json: JSONObject) = JSONObject(json.toString())

    /**
     * The advertising id the device settings hold; there are no Play services here, so without one
     * it is "". Throws before init.
     */
    fun getAdvertiserId(): String =
        Settings.Secure.getString(appContext!!.contentResolver, "advertising_id") ?: ""
}
