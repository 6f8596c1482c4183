/*
 * Shows a screen where the user picks a pinyin input mode and stores it in the app preferences.
 * onCreate sets the Compose content, and the composable copies the stored mode into a Compose
 * state field. That field is passed to the guide keyboard as its starting value, and the
 * keyboard's callback writes the user's choice back into it. The preference is written only when
 * the confirm button is tapped, just before the activity finishes. The back arrow finishes without
 * writing anything.
 */
package com.renlelia.love.app.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewScreenSizes
import androidx.compose.ui.unit.dp
import com.torsarex.common.prefs.AppPrefs
import com.torsarex.common.utils.safeClickable
import com.renlelia.love.app.R
import com.renlelia.love.app.activities.ui.theme.LuckyIMETheme
import com.renlelia.love.app.core.KComponentActivity
import com.renlelia.love.app.views.GuideSwitchPinyinKeyboard

class SelectPinyinImeActivity : KComponentActivity() {
    private val TAG = "SelectPinyinImeActivity"

    /**
     * Holds the mode currently shown on screen. It is Compose state, so assigning it recomposes
     * any composable that reads it. It starts empty until the composable loads the stored value.
     */
    private var pinyinMode by mutableStateOf("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars. The Scaffold's innerPadding, applied to the Column
        // below, keeps the controls clear of them.
        enableEdgeToEdge()
        setContent { SelectPinyinIme() }
    }

    /**
     * Renders the same screen as the activity so preview tools can show it at several screen
     * sizes.
     */
    @PreviewScreenSizes
    @Composable
    private fun SelectPinyinImePreview() {
        SelectPinyinIme()
    }

    @Composable
    private fun SelectPinyinIme() {
        // Preview tooling sets inspection mode, so the preferences singleton is not touched there
        // and an empty mode is used instead. At runtime this assignment runs each time the
        // composable body executes, loading the stored value into the state field.
        if (LocalInspectionMode.current)
            pinyinMode = ""
        else
            pinyinMode = AppPrefs.instance.ime.pinyinMode.value

        LuckyIMETheme {
            Scaffold(
                modifier = Modifier
                    .fillMaxSize(),
                topBar = {
                    TopAppBar(
                        title = {
                            Text(
                                text = stringResource(R.string.guide_title_select_pinyin_mode),
                                modifier = Modifier
                                    .fillMaxWidth(),
                                textAlign = TextAlign.Center,
                            )
                        },
                        modifier = Modifier
                            .padding(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 8.dp),
                        navigationIcon = {
                            Icon(
                                imageVector = Icons.Default.ArrowBackIosNew,
                                contentDescription = "Back",
                                modifier = Modifier
                                    .padding(8.dp)
                                    .safeClickable {
                                        // Closes the screen without saving. Any selection made on
                                        // the keyboard is discarded.
                                        finish()
                                    }
                                    .size(24.dp),
                                tint = Color(0xFF3D3D3D),
                            )
                        },
                        colors = TopAppBarDefaults.topAppBarColors(
                            containerColor = Color(0xFFF6F7F9),
                        )
                    )
                },
                containerColor = Color(0xFFF6F7F9),
            ) { innerPadding ->
                Column(
                    modifier = Modifier
                        .verticalScroll(rememberScrollState())
                        .padding(innerPadding)
                        .padding(vertical = 48.dp, horizontal = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The keyboard starts from the current state value and reports each selection
                    // through onSelected. That callback only updates the state field; nothing is
                    // persisted until the button below is tapped.
                    GuideSwitchPinyinKeyboard(
                        initialMode = pinyinMode,
                        onSelected = { pinyinMode = it },
                    )

                    Spacer(modifier = Modifier.weight(1f))

                    // This is the only place the chosen mode is written to the preferences. The
                    // write happens before finish(), so the stored value already holds the
                    // selection when the activity closes.
                    Button(
                        onClick = {
                            AppPrefs.instance.ime.pinyinMode.value = pinyinMode
                            finish()
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(56.dp),
                        shape = RoundedCornerShape(28.dp),
                        colors = ButtonDefaults.buttonColors()
                    ) {
                        Text(text = stringResource(R.string.i_understand))
                    }
                }
            }
        }
    }
}
