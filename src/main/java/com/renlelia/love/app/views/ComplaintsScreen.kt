/*
 * Builds a complaint form that collects required text and at most one optional screenshot, then
 * submits them through AuthService.submitComplaint. ComplaintsScreen keeps the text and the list
 * of chosen image URIs in remembered state. Each ImagePicker opens the system content chooser and
 * reports its slot index and the picked URI back through a callback. On submit, the first URI is
 * copied into a temporary cache file by uriToFile, and that file goes to the service together with
 * the text.
 */
package com.renlelia.love.app.views

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.torsarex.common.network.AuthService
import com.torsarex.common.utils.ToastUtils
import com.torsarex.common.utils.safeClickable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The TopAppBar API needs the Material 3 experimental opt-in. The screen recomposes whenever the
 * text or the image list state is reassigned.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ComplaintsScreen() {
// This one context serves three callers: the back button and the success path cast it with as?
// before finishing, so they do nothing when it is not an Activity; the toasts use it; and
// uriToFile reads the content resolver through it.
val context = LocalContext.current
 var text by remember { mutableStateOf("") }
 // Callbacks never mutate this list in place. They assign a fresh copy, so the state holder sees a
 // new value and triggers recomposition.
 var imageUriList by remember { mutableStateOf<List<Uri>>(emptyList()) }
 // This cap decides whether the empty picker is shown. With a cap of 1, the empty picker
 // disappears once an image is chosen.
 val maxImageCount = 1 // Only one picker

 Scaffold(
     modifier = Modifier
         .fillMaxSize()
         .background(Color.White)
         .statusBarsPadding()
         .navigationBarsPadding(),
     topBar = {
         TopAppBar(
             title = {
                 Text(
                     text = "投诉与举报",
                     color = Color(0xFF3D3D3D),
                     style = MaterialTheme.typography.titleLarge
                 )
             },
             navigationIcon = {
                 IconButton(onClick = {
                     (context as? Activity)?.finish()
                 }) {
                     // Tapping this icon finishes the host Activity, which discards the typed text
                     // and the chosen image.
                     Icon(
                         imageVector = Icons.Default.ArrowBack,
                         contentDescription = "Back",
                         tint = Color(0xFF3D3D3D)
                     )
                 }
             },
             colors = TopAppBarDefaults.topAppBarColors().copy(
                 containerColor = Color.White
             )
         )
     },
     containerColor = Color.White
 ) { paddingValues ->
     Column(
         modifier = Modifier
             .padding(paddingValues)
             .padding(horizontal = 8.dp, vertical = 16.dp)
             .verticalScroll(rememberScrollState())
     ) {
         Row(verticalAlignment = Alignment.CenterVertically) {
             Text(text = "*", color = Color.Red, style = MaterialTheme.typography.titleLarge)
             Text(text = "投诉键盘生成内容", color = Color(0xFF3D3D3D), style = MaterialTheme.typography.titleLarge)
         }
         // The field grows past six lines as text is added, and the surrounding column scrolls
         // vertically.
         BasicTextField(
             value = text,
             onValueChange = { text = it },
             modifier = Modifier
                 .fillMaxWidth()
                 .padding(top = 8.dp, bottom = 16.dp)
                 .background(Color(0xFFF6F7F9))
                 .padding(16.dp),
             singleLine = false,
             minLines = 6,
             decorationBox = { innerTextField ->
                 if (text.isEmpty()) {
                     // This hint is drawn only while the text is empty. innerTextField is still
                     // called after it, so the editable field always renders.
                     Text(text = "请描述非常具体到不合规的地方", color = Color(0xFFA8ABAD))
                 }
                 innerTextField()
             }
         )
         Spacer(modifier = Modifier.height(32.dp))
         Text(text = "证据截图", color = Color(0xFF3D3D3D), style = MaterialTheme.typography.titleLarge)

         // Use ImagePicker directly
         Row(
             modifier = Modifier
                 .fillMaxWidth()
                 .padding(top = 8.dp),
             horizontalArrangement = Arrangement.Start,
             verticalAlignment = Alignment.Top
         ) {
             // Each chosen URI gets a filled picker. Tapping it reopens the chooser, and because
             // its index is below the list size, the callback overwrites that slot instead of
             // appending.
             imageUriList.forEachIndexed { index, uri ->
                 ImagePicker(
                     index = index,
                     maxImageCount = maxImageCount,
                     uri = uri,
                     onImageSelected = { i, newUri ->
                         val newList = imageUriList.toMutableList()
                         if (i < newList.size) newList[i] = newUri else newList.add(newUri)
                         imageUriList = newList
                     }
                 )
             }
             // Calculate the index for the new picker
             val nextPickerIndex = imageUriList.size // This is the current count of selected images
             // For example, with no image chosen, size 0 is less than 1, so an empty picker
             // appears at index 0 and shows "(0/1)". After a pick, the size becomes 1, this test
             // fails, and only the filled picker remains.
             if (imageUriList.size < maxImageCount) {
                 Log.d("ComplaintsScreen", "新的ImagePicker将被添加, 当前数量: ${imageUriList.size}, 最大数量: $maxImageCount")
                 // The index passed here equals the list size, so the callback's else branch
                 // appends the new URI.
                 ImagePicker(
                     index = nextPickerIndex, // This index should point to the next available slot/the visual index
                     maxImageCount = maxImageCount,
                     uri = null, // Show as empty
                     onImageSelected = { i, newUri ->
                         val newList = imageUriList.toMutableList()
                         if (i < newList.size) newList[i] = newUri else newList.add(newUri)
                         imageUriList = newList
                     }
                 )
             }
         }

         // The primary button for this screen
         Spacer(modifier = Modifier.weight(1f)) // Pushes the button to the bottom
         // The click handler checks three things in order: the text must not be blank, the image
         // must convert to a file, and only then is the complaint submitted. On success, the
         // server message is shown and the Activity finishes. On failure, the message is shown and
         // the form stays open, so the user can retry.
         Button(
             onClick = {
                 if (text.isBlank()) {
                     ToastUtils.show(context, "投诉内容不能为空")
                     // return@Button leaves only the click lambda, so nothing is submitted and the
                     // form keeps its state.
                     return@Button
                 }
                 // 仅在选择了图片时转换为文件
                 val imageFile = if (imageUriList.isNotEmpty()) {
                     // Only the first URI is read. With the cap at 1, the list never holds more
                     // than one entry.
                     uriToFile(context, imageUriList[0])
                 } else {
                     null
                 }
                 
                 // 如果有图片但无法转换为文件，显示错误
                 if (imageUriList.isNotEmpty() && imageFile == null) {
                     // This branch runs when an image was chosen but uriToFile returned null. A
                     // complaint whose screenshot failed to copy is never sent without the
                     // screenshot.
                     ToastUtils.show(context, "图片处理失败，请重试")
                     return@Button
                 }
                 
                 // 使用 AuthService 提交投诉
                 AuthService.submitComplaint(
                     content = text,
                     file = imageFile,
                     success = { successMessage ->
                         ToastUtils.show(context, successMessage)
                         (context as? Activity)?.finish()
                     },
                     failure = { errorMessage ->
                         ToastUtils.show(context, errorMessage)
                     }
                 )
             },
             modifier = Modifier
                 .fillMaxWidth()
                 .padding(vertical = 16.dp)
                 .height(48.dp)
                 .clip(RoundedCornerShape(8.dp)),
             colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF5E75F9), contentColor = Color.White)
         ) {
             Text(text = "提交")
         }
     }
 }
}

/**
 * Each picker owns its own launcher and draws a 72 dp tile. The tile shows either an add prompt or
 * the chosen image.
 */
@Composable
fun ImagePicker(
    index: Int,
    maxImageCount: Int,
    uri: Uri?,
    onImageSelected: ((Int, Uri) -> Unit)? = null
) {
    // Log for debugging
    Log.d("ImagePicker", "index: $index, maxImageCount: $maxImageCount, currentImageUri: $uri")

    // GetContent returns null when the user cancels the chooser. In that case the callback is
    // skipped and the caller's list stays unchanged.
    val launcher = rememberLauncherForActivityResult(contract = ActivityResultContracts.GetContent()) { contentUri ->
        if (contentUri != null) {
            onImageSelected?.invoke(index, contentUri)
        }
    }

    // The whole tile is the tap target. It launches the chooser filtered to image MIME types.
    Box(
        modifier = Modifier
            .background(Color(0xFFF6F7F9), RoundedCornerShape(8.dp))
            .clip(RoundedCornerShape(8.dp))
            .width(72.dp)
            .height(72.dp)
            .safeClickable(
                enabled = true,
                onClick = {
                    launcher.launch("image/*")
                }
            ),
        contentAlignment = Alignment.Center
    ) {
        // A null URI marks the empty slot. The index shown here equals the number of images
        // already chosen, so the label reads as selected out of maximum.
        if (uri == null) {
            Column( modifier = Modifier) {
                Icon(
                    imageVector = Icons.Filled.Add,
                    contentDescription = "添加图片"
                )
                Text(
                    text = "($index/$maxImageCount)",
                    modifier = Modifier.padding(top=4.dp),
                    color = Color(0xFF3D3D3D),
                    textAlign = TextAlign.Center
                )
            }
        } else {
            // The Coil painter loads the content URI asynchronously, so the tile can render before
            // the image data arrives.
            Image(
                painter = rememberAsyncImagePainter(uri),
                contentDescription = "Selected Image",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(200.dp)
            )
        }
    }
}

/**
 * The preview renders the full screen, but there the back and success paths find no Activity to
 * finish.
 */
@Preview(showBackground = true)
@Composable
private fun ComplaintsScreenPreview() {
    ComplaintsScreen()
}

// 辅助函数：将URI转换为File
private fun uriToFile(context: android.content.Context, uri: Uri): File? {
    // A content URI from the chooser cannot be opened as a path, so it is read through the content
    // resolver instead.
    val contentResolver = context.contentResolver
    try {
    // A null stream returns null before any temp file is created, and the caller shows the retry
    // toast.
    val inputStream = contentResolver.openInputStream(uri) ?: return null
    // createTempFile adds a unique part to the name, so repeated submissions do not overwrite each
    // other in the cache directory. The .jpg suffix is fixed whatever the picked content actually
    // is.
    val tempFile = File.createTempFile("complaint_img", ".jpg", context.cacheDir)
    val outputStream = FileOutputStream(tempFile)
    // The nested use blocks close both streams even when copyTo throws. An I/O error yields null,
    // so the caller shows the retry toast.
    inputStream.use { input ->
        outputStream.use { output ->
            input.copyTo(output)
        }
    }
    // The returned file holds a full copy of the picked content, ready to pass to submitComplaint.
    return tempFile
    } catch (e: IOException) {
        return null
    }
}
