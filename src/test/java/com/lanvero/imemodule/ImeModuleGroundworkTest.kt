package com.lanvero.imemodule

import android.app.Application
import android.content.ContentValues
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.lanvero.cachemanage.CacheUtil
import com.lanvero.cachemanage.CacheUtilConfig
import com.lanvero.imemodule.application.LauncherModel
import com.lanvero.imemodule.database.pamas.InsertParams
import com.lanvero.imemodule.entity.SkbFunItemStatue
import com.lanvero.imemodule.manager.LocalRepository
import com.lanvero.imemodule.manager.SkbInitBuilderManager
import com.lanvero.imemodule.manager.SymbolsManager
import com.lanvero.imemodule.manager.SyncSharedPreferencesManager
import com.lanvero.imemodule.singleton.InputSettingsSingleton
import com.lanvero.imemodule.skin.SkinManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImeModuleGroundworkTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun moduleStartBuildsModelDatabaseSymbolsCacheAndSettings() {
        // a setting saved before the start is what the settings singleton loads; the Application
        // already ran the module start, so its singletons are dropped and the start runs again
        SyncSharedPreferencesManager(app).commitBoolean(app.packageName + "settings_abc_number", true)
        KeyboardHarness().stop()

        val provider = LocalRepository.getInstance().getmUnloginDataProvider()
        val rows = listOf("好" to "1700000000500", "，" to "1700000000900", "😀" to "1700000000100").map { (c, t) ->
            InsertParams("used_chararcter_table", ContentValues().apply { put("character", c); put("latest_time", t) })
        }
        assertTrue(provider.insert(rows))
        ImeModuleInitializer.getInstance().init(app)
        var waited = 0
        while (SymbolsManager.getInstance() == null && waited++ < 100) Thread.sleep(50)
        // type 100 is the recently used list from the local DB, newest first
        assertArrayEquals(arrayOf("，", "好", "😀"), SymbolsManager.getInstance().getmSymbolsData(100))
        assertEquals("＋", SymbolsManager.getInstance().getmSymbolsData(103)[0])
        assertEquals(12, (101..112).count { SymbolsManager.getInstance().getmSymbolsData(it).isNotEmpty() })
        InputSettingsSingleton.getInstance()
        assertTrue(InputSettingsSingleton.getAbcNumber())
        assertEquals(LauncherModel.getInstance().getSPManager().getInt("dict_version_last", 0), 3)

        assertEquals(app.getColor(android.R.color.holo_red_dark), SkinManager.getInstance().getColorByRes(android.R.color.holo_red_dark))
        SkbInitBuilderManager.getInstance().setIsBihua(true).setFunStatue(1, true).setFunStatue(1, false).setFunStatue(0, true)
        assertTrue(SkbInitBuilderManager.getisBihua())
        assertEquals(listOf(1 to false, 0 to true), SkbInitBuilderManager.getFunStatueList().map { it.position to it.isSelected })
    }

    @Test
    fun cacheUtilKeepsObjectsAsJsonAcrossRestart() {
        val config = { CacheUtilConfig.builder(app).allowMemoryCache(true).allowEncrypt(true).preventPowerDelete(true).build() }
        CacheUtil.init(config())
        assertEquals("", CacheUtil.get("statue"))
        CacheUtil.put("statue", SkbFunItemStatue().apply { position = 4; isSelected = true })
        CacheUtil.put("text", "plain")
        CacheUtil.init(config()) // a new start: the memory cache is empty, values come from disk
        val back = Gson().fromJson(CacheUtil.get("statue"), SkbFunItemStatue::class.java)
        assertEquals(4 to true, back.position to back.isSelected)
        assertEquals("plain", CacheUtil.get("text"))
        assertFalse(app.filesDir.resolve("cache_util").listFiles()!!.any { it.readText().contains("plain") })
    }

    @Test
    fun syncPreferencesSurviveANewInstanceAndAreStoredHashedAndEncrypted() {
        SyncSharedPreferencesManager(app).apply {
            commitInt("size", -2); commitFloat("sound", 0.5f); commitString("name", "默认"); commitBoolean("on", true)
        }
        val again = SyncSharedPreferencesManager(app)
        assertEquals(-2, again.getInt("size", 0))
        assertEquals(0.5f, again.getFloat("sound", 0f))
        assertEquals("默认", again.getString("name", ""))
        assertTrue(again.getBoolean("on", false))
        assertEquals(7L, again.getLong("missing", 7L))
        val raw = app.getSharedPreferences("sync_user_cfg_aar", Context.MODE_PRIVATE).all
        assertFalse(raw.keys.contains("name") || raw.values.contains("默认"))
    }
}
