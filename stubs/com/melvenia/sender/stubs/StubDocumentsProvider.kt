// Stand-in for the system's document picker and its documents provider, which Robolectric (the
// Android host of the tests) does not have: a content provider under an authority of its own that
// serves the files of the folder it is given, as content://AUTHORITY/<file name>.
package com.melvenia.sender.stubs

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import java.io.File
import org.robolectric.shadows.ShadowContentResolver

class StubDocumentsProvider(private val dir: File) : ContentProvider() {

    override fun onCreate() = true

    /**
     * Returns only the display name and size and ignores the projection, selection and sort order,
     * whereas Android's document providers return the columns asked for.
     */
    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?
    ): Cursor {
        val file = File(dir, uri.lastPathSegment!!)
        return MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply {
            if (file.exists()) addRow(arrayOf<Any>(file.name, file.length()))
        }
    }

    // A missing file throws FileNotFoundException, as a provider does.
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(dir, uri.lastPathSegment!!), ParcelFileDescriptor.MODE_READ_ONLY)

    /**
     * Gives null here, whereas Android's document providers give the document's MIME type.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    companion object {
        const val AUTHORITY = "com.melvenia.sender.stubs.documents"

        /** Serves [dir] to the content resolvers of this process. */
        fun serve(context: Context, dir: File) {
            val provider = StubDocumentsProvider(dir)
            provider.attachInfo(context, ProviderInfo().apply { authority = AUTHORITY })
            ShadowContentResolver.registerProviderInternal(AUTHORITY, provider)
        }

        fun uri(name: String): Uri = Uri.parse("content://$AUTHORITY/$name")
    }
}
