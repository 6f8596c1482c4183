/*
 * Shows a settings screen with two tappable rows: the user's gender, and their age joined with
 * their zodiac sign. The values come from AuthUtils and DateUtils and are held in three remembered
 * state holders. Tapping a row starts GenderSelectActivity or BirthdayActivity through one shared
 * result launcher. When either activity returns, the launcher callback re-reads AuthUtils and
 * writes the new values into the state holders, which recomposes the rows. In preview rendering
 * the screen uses fixed sample values and does not read AuthUtils.
 */
package com.renlelia.love.app.views.home

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.torsarex.common.utils.AuthUtils
import com.torsarex.common.utils.DateUtils
import com.torsarex.common.utils.safeClickable
import com.renlelia.love.app.activities.BirthdayActivity
import com.renlelia.love.app.activities.GenderSelectActivity

@Composable
fun BasicPreSettingScreen() {
    val context = LocalContext.current
    // When the screen is rendered by preview tooling, this flag is true and each state below
    // starts from hard-coded sample values instead of stored data.
    val isInEditMode = LocalInspectionMode.current

    // remember computes this only once, when the screen enters composition; afterwards it changes
    // only through the launcher callback. A non-empty birthday is parsed, and its year, month and
    // day are passed to calculateAge. An empty birthday falls back to 25.
    val age = remember {
        mutableIntStateOf(
            if (isInEditMode) {
                25
            } else {
                AuthUtils.getBirthday().let { birthday ->
                    if (birthday.isNotEmpty()) DateUtils.parseDate(birthday).let {
                        DateUtils.calculateAge(it.year, it.monthValue, it.dayOfMonth)
                    } else 25
                }
            }
        )
    }

    val zodiac = remember {
        mutableStateOf(
            if (isInEditMode) "摩羯座" else AuthUtils.getZodiac()
        )
    }

    val gender = remember {
        // Gender is kept as an int; the row below reads it to pick its label.
        mutableIntStateOf(if (isInEditMode) 1 else AuthUtils.getGender())
    }

    // Refresh the displayed values after returning from the edit screens
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        // The callback ignores the result code and the returned data. It re-reads every stored
        // value, so a cancelled edit still refreshes the screen with whatever AuthUtils now holds.
        Log.d("BasicPreSettingScreen", "Activity result: ${AuthUtils.getGender()}")
        gender.intValue = AuthUtils.getGender()
        // Unlike the initial value, an empty birthday here leaves the previous age in place rather
        // than resetting it to 25.
        AuthUtils.getBirthday().let { birthday ->
            if (birthday.isNotEmpty()) DateUtils.parseDate(birthday).let {
                age.intValue = DateUtils.calculateAge(it.year, it.monthValue, it.dayOfMonth)
            }
        }
        zodiac.value = AuthUtils.getZodiac()
    }

    // The back icon finishes the hosting Activity; because of the safe cast, it does nothing if
    // the context is not an Activity.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF6F7F9))
            .statusBarsPadding()
            .navigationBarsPadding(),
        topBar = {
            TopAppBar(
                title = {},
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                navigationIcon = {
                    Icon(
                        imageVector = Icons.Default.ArrowBackIosNew,
                        contentDescription = "Back",
                        modifier = Modifier
                            .padding(8.dp)
                            .safeClickable(
                                onClick = {
                                    (context as? Activity)?.finish()
                                }
                            )
                            .size(24.dp),
                        tint = Color(0xFF3D3D3D)
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors()
                    .copy(containerColor = Color(0xFFF6F7F9))
            )
        },
        containerColor = Color(0xFFF6F7F9)
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .statusBarsPadding()
                .padding(horizontal = 16.dp)
                .navigationBarsPadding()
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            SettingGroup {
                // Only the value 1 maps to the first label; any other value, including 0 or an
                // unset default, shows the second label.
                val genderText = if (gender.intValue == 1) "男" else "女"
                SettingItem("性别", genderText) {
                    val intent = Intent(context, GenderSelectActivity::class.java)
                    // Both rows launch through the same launcher, so the same refresh runs
                    // whichever edit screen returns.
                    launcher.launch(intent)
                }
                HorizontalDivider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                )
                // Age and zodiac share one row; for example, the preview values give 25 followed
                // by a comma and the sample sign.
                val infoText = "${age.intValue},${zodiac.value}"
                SettingItem("年龄", infoText) {
                    val intent = Intent(context, BirthdayActivity::class.java)
                    launcher.launch(intent)
                }
            }
        }
    }
}

/**
 * Wraps a set of rows in a white rounded card, with an optional plain header above it.
 */
@Composable
private fun SettingGroup(
    title: String? = null,
    content: @Composable () -> Unit
) {
    Column {
        // With a null title, which is the default and the only case used here, no header is drawn
        // and the card starts at the top.
        if (title != null) {
            Text(
                text = title,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                style = MaterialTheme.typography.bodyMedium
            )
        }
        // The background is drawn with the same 8dp rounded shape, so the card corners are
        // rounded; content gets an extra 8dp inset inside it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(8.dp))
                .border(
                    0.dp,
                    Color.Transparent,
                    RoundedCornerShape(8.dp)
                )
        ) {
            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp)) {
                content()
            }
        }
    }
}

/**
 * Draws one row: a title on the left, a value on the right and, when clickable, a trailing arrow.
 */
@Composable
private fun SettingItem(
    title: String,
    value: String,
    onClick: (() -> Unit)? = null
) {
    // Clicking is enabled only when onClick is non-null, so rows without a handler are inert;
    // safeClickable receives that flag as its first argument.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .safeClickable(onClick != null, onClick = { onClick?.invoke() }),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(16.dp),
            color = Color(0xFF3D3D3D),
            style = MaterialTheme.typography.bodyLarge
        )
        // The weighted spacer takes up all leftover width, pushing the value and arrow to the
        // right edge.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = value,
            modifier = Modifier.padding(end = 4.dp),
            color = Color(0xFF3D3D3D),
            style = MaterialTheme.typography.bodyLarge
        )
        // The arrow is only shown for clickable items
        if (onClick != null) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowForwardIos,
                contentDescription = "Arrow Icon",
                modifier = Modifier
                    .padding(end = 16.dp)
                    .size(16.dp),
                tint = Color(0xFF3D3D3D)
            )
        }
    }
}

/**
 * Because preview rendering sets LocalInspectionMode, this shows the sample values without
 * touching AuthUtils.
 */
@Preview(showBackground = true, backgroundColor = 0xFFF0F0F0)
@Composable
private fun BasicPreSettingScreenPreview() {
    BasicPreSettingScreen()
}
