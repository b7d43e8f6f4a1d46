/*
 * Checks, under Robolectric, that Unzipper extracts a zip archive into a destination folder and
 * then deletes the archive. Each test writes an archive into a JUnit temporary folder and passes
 * the archive path and the destination path, ending in a separator, to the constructor. It then
 * calls unzip(null) and inspects what is left on disk. One test covers entry names with spaces,
 * parentheses and a parent-directory step; the other covers a file that is not a zip.
 */
package app.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The offline HTML5/SCORM package is unzipped into the module's folder before it is played. */
@RunWith(RobolectricTestRunner.class)
public class UnzipperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void extractsEntriesWithoutSpacesAndKeepsThemInsideTheFolder() throws Exception {
        File zip = tmp.newFile("module.zip");
        // The try-with-resources closes the stream, which writes the zip's central directory
        // before Unzipper reads the file; without the close the archive would be incomplete.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The folder "My Docs (1)" is expected back as "MyDocs1", so spaces and parentheses
            // are dropped from entry paths.
            put(out, "My Docs (1)/index.html", "<html>lesson</html>");
            // Written as named, this entry would land in the temporary root; the assertion on
            // outside.txt requires it to stay out.
            put(out, "../outside.txt", "escape");
        }
        File dest = tmp.newFolder("module");

        new Unzipper(zip.getPath(), dest.getPath() + File.separator).unzip(null);

        File index = new File(dest, "MyDocs1/index.html");
        assertEquals("<html>lesson</html>", new String(Files.readAllBytes(index.toPath()), "UTF-8"));
        assertFalse(new File(tmp.getRoot(), "outside.txt").exists());
        assertFalse("the archive is removed once extracted", zip.exists());
    }

    @Test
    public void aBrokenArchiveIsDeletedAndNothingIsWritten() throws Exception {
        File zip = tmp.newFile("broken.zip");
        Files.write(zip.toPath(), "not a zip".getBytes("UTF-8"));
        File dest = tmp.newFolder("broken");

        new Unzipper(zip.getPath(), dest.getPath() + File.separator).unzip(null);

        assertFalse(zip.exists());
        // An empty list from dest.list() means not even a partial entry reached the folder.
        assertTrue(dest.list().length == 0);
    }

    /**
     * Writes one entry under the given name, then the UTF-8 bytes of the text, then closes the
     * entry so the next putNextEntry starts a new one.
     */
    private static void put(ZipOutputStream out, String name, String text) throws Exception {
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes("UTF-8"));
        out.closeEntry();
    }
}
