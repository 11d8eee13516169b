/*
 * A process-wide holder for one Preferences DataStore, with blocking typed reads and writes. init
 * creates the store for the settings file. Each read waits for the first value of the data flow,
 * and each save waits for its edit to finish, both through runBlocking on the calling thread.
 */
package cn.alvorio.doctorwu.util

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * 同步读写 Preferences DataStore；init 在 Application.onCreate 中调用，之前不能读写
 */
object DataStoreUtils {
    private const val STORE_NAME = "doctorwu_settings"
    /**
     * Because this is lateinit, any read or save before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dataStore: DataStore<Preferences>
    private var storeFile: File? = null

    // 同一文件只能有一个 DataStore，重复 init 同一文件时沿用已有的
    fun init(context: Context) {
        val file = context.applicationContext.preferencesDataStoreFile(STORE_NAME)
        // File equality compares paths, so a later init from any context of the same app returns
        // here.
        if (file == storeFile) return
        storeFile = file
        dataStore = PreferenceDataStoreFactory.create { file }
    }

    private fun <T> read(key: Preferences.Key<T>, default: T): T =
        runBlocking { dataStore.data.first()[key] ?: default }

    private fun <T> save(key: Preferences.Key<T>, value: T) {
        runBlocking { dataStore.edit { it[key] = value } }
    }

    fun readBooleanData(key: String, default: Boolean = false): Boolean = read(booleanPreferencesKey(key), default)

    fun readIntData(key: String, default: Int = 0): Int = read(intPreferencesKey(key), default)

    fun readStringData(key: String, default: String = ""): String = read(stringPreferencesKey(key), default)

    fun saveSyncBooleanData(key: String, value: Boolean) = save(booleanPreferencesKey(key), value)

    fun saveSyncIntData(key: String, value: Int) = save(intPreferencesKey(key), value)

    fun saveSyncStringData(key: String, value: String) = save(stringPreferencesKey(key), value)
}
