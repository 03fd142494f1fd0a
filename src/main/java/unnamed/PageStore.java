package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Page pictures of the flip view, kept as files under the app's cache folder by page path.
 */
class PageStore
{
    private static final String DIR = "p2fpages";

    PageStore(Context context)
    {
        dir(context).mkdirs();
    }

    private static File dir(Context context)
    {
        return new File(context.getCacheDir(), DIR);
    }

    private static File file(Context context, String path)
    {
        // Slashes become underscores so every path maps to one flat file in the folder; e.g. "a/b"
        // is stored as "a_b".
        return new File(dir(context), path.replace('/', '_'));
    }

    /** Empties the store: the pages of a previous stream are not kept. */
    static void prepare(Context context)
    {
        FileCache.deleteRecursively(dir(context));
        dir(context).mkdirs();
    }

    static boolean exists(Context context, String path)
    {
        // A null path counts as absent rather than throwing.
        return path != null && file(context, path).exists();
    }

    static byte[] read(Context context, String path) throws Exception
    {
        return FileCache.readFile(file(context, path));
    }

    static void write(Context context, String path, byte[] data) throws Exception
    {
        // Made again in case the folder was cleared, as the system may do with cache files.
        dir(context).mkdirs();
        // A false result is turned into an IOException, so callers see one kind of failure.
        if (!FileCache.writeFile(file(context, path), data))
        {
            throw new java.io.IOException("cannot write page " + path);
        }
    }
}
