package com.talvatec.funning.android.ui.activity.user.verified

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import java.io.FileOutputStream

/**
 * Stands in for the Baidu face-liveness capture screen (an outside SDK, not rebuilt here; the
 * liveness check itself is Baidu's). It takes one frame through the system camera
 * (MediaStore.ACTION_IMAGE_CAPTURE), saves it as a JPEG in the app's files and returns RESULT_OK
 * with its path under "image_path", as VerifiedActivity expects. Without a camera app, or when the
 * capture is cancelled, it returns RESULT_CANCELED.
 */
class FaceVerifiedActivity : AppCompatActivity() {

    companion object {
        private const val TAKE_FACE_PICTURE = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(packageManager) == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        startActivityForResult(intent, TAKE_FACE_PICTURE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != TAKE_FACE_PICTURE) return
        val frame = data?.extras?.get("data") as? Bitmap
        if (resultCode == RESULT_OK && frame != null) {
            val file = File(filesDir, "face_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            setResult(RESULT_OK, Intent().putExtra("image_path", file.absolutePath))
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }
}
