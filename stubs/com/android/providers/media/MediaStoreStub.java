// Stand-in for Android's media provider (com.android.providers.media.MediaProvider, authority
// "media"), which Robolectric does not have. It answers image queries on
// MediaStore.Images.Media.EXTERNAL_CONTENT_URI from the image files under
// Environment.getExternalStorageDirectory(), and inserts images (a new file under the external
// storage, written through ContentResolver.openOutputStream), and deletes one item's file.
//
// HOW TO REGISTER IT (Robolectric starts no providers by itself), before the app queries it:
//   Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);   // "media"
//
// Rows: one per image file (jpg, jpeg, png, gif, bmp, webp, heic) found by walking the tree,
// skipping folders whose name starts with "." or that hold a ".nomedia" file, and Android/data
// and Android/obb (as the media scanner does). Columns: _id, _data (absolute path),
// _display_name, mime_type, bucket_id (hash code of the lower-cased parent folder path),
// bucket_display_name (parent folder name), date_modified (seconds), relative_path.
// Supported query forms: any projection of those columns (a "DISTINCT " prefix on a column makes
// the rows distinct); selection null or one "column = 'value'" / "column = value" /
// "column = ?" test; sort order null or "column [ASC|DESC]".
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaStoreStub extends ContentProvider {
    private static final String[] COLUMNS = {
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.DISPLAY_NAME,
        MediaStore.Images.Media.MIME_TYPE,
        MediaStore.Images.Media.BUCKET_ID,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        MediaStore.Images.Media.DATE_MODIFIED,
        MediaStore.Images.Media.RELATIVE_PATH,
    };
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("bmp", "image/bmp");
        MIME_TYPES.put("webp", "image/webp");
        MIME_TYPES.put("heic", "image/heic");
    }

    private static final Pattern SELECTION =
            Pattern.compile("\\s*(\\w+)\\s*=\\s*(?:'([^']*)'|(\\?)|([^\\s']+))\\s*");
    private static final Pattern SORT = Pattern.compile("\\s*(\\w+)(?:\\s+(ASC|DESC))?\\s*", Pattern.CASE_INSENSITIVE);

    /** Ids handed out so far, by absolute path; an id stays with its file. */
    private final Map<String, Long> ids = new HashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized long idOf(File file) {
        Long id = ids.get(file.getAbsolutePath());
        if (id == null) {
            id = nextId++;
            ids.put(file.getAbsolutePath(), id);
        }
        return id;
    }

    private static String mimeTypeOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : MIME_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /** Every image file under the external storage, as the media scanner would index it. */
    private static List<File> scanImages() {
        List<File> images = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        walk(root, root, images);
        return images;
    }

    private static void walk(File root, File folder, List<File> images) {
        if (new File(folder, ".nomedia").exists()) return;
        File[] children = folder.listFiles();
        if (children == null) return;
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                boolean appPrivate = folder.equals(new File(root, "Android"))
                        && (child.getName().equals("data") || child.getName().equals("obb"));
                if (!child.getName().startsWith(".") && !appPrivate) walk(root, child, images);
            } else if (mimeTypeOf(child) != null) {
                images.add(child);
            }
        }
    }

    private Object valueOf(File file, String column) {
        File parent = file.getParentFile();
        switch (column) {
            case MediaStore.Images.Media._ID:
                return idOf(file);
            case MediaStore.Images.Media.DATA:
                return file.getAbsolutePath();
            case MediaStore.Images.Media.DISPLAY_NAME:
                return file.getName();
            case MediaStore.Images.Media.MIME_TYPE:
                return mimeTypeOf(file);
            case MediaStore.Images.Media.BUCKET_ID:
                return parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode();
            case MediaStore.Images.Media.BUCKET_DISPLAY_NAME:
                return parent.getName();
            case MediaStore.Images.Media.DATE_MODIFIED:
                return file.lastModified() / 1000;
            case MediaStore.Images.Media.RELATIVE_PATH:
                String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                return parent.getAbsolutePath().substring(Math.min(root.length() + 1, parent.getAbsolutePath().length())) + "/";
            default:
                throw new IllegalArgumentException("Unknown column " + column);
        }
    }

    /** The files the uri names: the whole collection, or the one item of .../media/<id>. */
    private List<File> filesOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !segments.get(1).equals("images") || !segments.get(2).equals("media")) {
            throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        List<File> files = scanImages();
        if (segments.size() > 3) {
            long id = Long.parseLong(segments.get(3));
            files.removeIf(file -> idOf(file) != id);
        }
        return files;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<File> files = filesOf(uri);
        if (selection != null) {
            Matcher match = SELECTION.matcher(selection);
            if (!match.matches()) throw new IllegalArgumentException("Unsupported selection " + selection);
            String column = match.group(1);
            String wanted = match.group(2) != null ? match.group(2)
                    : match.group(3) != null ? selectionArgs[0] : match.group(4);
            files.removeIf(file -> !String.valueOf(valueOf(file, column)).equals(wanted));
        }
        if (sortOrder != null) {
            Matcher match = SORT.matcher(sortOrder);
            if (!match.matches()) throw new IllegalArgumentException("Unsupported sort order " + sortOrder);
            String column = match.group(1);
            Comparator<File> order = (a, b) -> compare(valueOf(a, column), valueOf(b, column));
            files.sort("DESC".equalsIgnoreCase(match.group(2)) ? order.reversed() : order);
        }
        String[] columns = projection == null ? COLUMNS : projection.clone();
        boolean distinct = false;
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].startsWith("DISTINCT ")) {
                columns[i] = columns[i].substring("DISTINCT ".length()).trim();
                distinct = true;
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        Set<List<Object>> seen = new LinkedHashSet<>();
        for (File file : files) {
            List<Object> row = new ArrayList<>();
            for (String column : columns) row.add(valueOf(file, column));
            if (!distinct || seen.add(row)) cursor.addRow(row);
        }
        return cursor;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        return ((Comparable<Object>) a).compareTo(b);
    }

    /**
     * Creates the empty file <external storage>/<relative_path>/<_display_name> (relative_path
     * defaults to Pictures; a taken name is numbered) and returns its item uri; write it with
     * openOutputStream.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String relativePath = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        if (relativePath == null) relativePath = Environment.DIRECTORY_PICTURES;
        File folder = new File(Environment.getExternalStorageDirectory(), relativePath);
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        int dot = name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.');
        File file = new File(folder, name);
        try {
            if (!folder.isDirectory() && !folder.mkdirs()) return null;
            // A name already taken gets " (1)", " (2)"... before its extension, as on a device.
            for (int n = 1; !file.createNewFile(); n++) {
                file = new File(folder, name.substring(0, dot) + " (" + n + ")" + name.substring(dot));
            }
        } catch (IOException e) {
            return null;
        }
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, idOf(file));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<File> files = filesOf(uri);
        if (uri.getPathSegments().size() < 4 || files.isEmpty()) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(files.get(0), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        if (uri.getPathSegments().size() < 4) return "vnd.android.cursor.dir/image";
        List<File> files = filesOf(uri);
        return files.isEmpty() ? null : mimeTypeOf(files.get(0));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The MediaStore stand-in does not update rows");
    }

    /** Deletes the file of one item uri (.../media/<id>); the whole collection is not deleted. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 4) throw new UnsupportedOperationException("The MediaStore stand-in deletes single items only");
        int deleted = 0;
        for (File file : filesOf(uri)) if (file.delete()) deleted++;
        return deleted;
    }
}
