/*
 * Checks ZipUtil in both directions: zipFile packs a folder into a password-protected archive and
 * unZip restores it into another folder. A restore with the right password gives back the original
 * bytes, a wrong password raises InvalidPasswordException, and a file that is not an archive
 * raises InvalidFileException.
 */
package com.pelnenor.commonutils.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.pelnenor.commonutils.exception.InvalidFileException;
import com.pelnenor.commonutils.exception.InvalidPasswordException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A backup is zipped with a password and restored only with the same one. */
public class ZipUtilTest {

    /**
     * JUnit creates a fresh folder tree before each test method and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void backupRoundTripsWithItsPasswordOnly() throws Exception {
        File folder = temp.newFolder("backup");
        byte[] csv = "id,name\n1,Ann\n".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(folder, "PersonData.csv").toPath(), csv);
        File zip = new File(folder, "backup.zip");
        // The archive is written inside the very folder being zipped.
        ZipUtil.zipFile(folder, "s3cret", zip.getAbsolutePath());

        File restored = temp.newFolder("restored");
        // The same archive is opened first with a wrong password, which must throw.
        assertThrows(InvalidPasswordException.class, () -> ZipUtil.unZip(zip, "wrong", restored.getAbsolutePath()));
        ZipUtil.unZip(zip, "s3cret", restored.getAbsolutePath());
        assertArrayEquals(csv, Files.readAllBytes(new File(restored, "PersonData.csv").toPath()));
        // Only the CSV is restored, so backup.zip, though it sits in the zipped folder, is not
        // packed into itself.
        assertEquals(1, restored.list().length);
    }

    @Test
    public void refusesAFileThatIsNoZip() throws Exception {
        // A .zip name is not enough here: the content is plain text.
        File notZip = temp.newFile("notes.zip");
        Files.write(notZip.toPath(), "plain text".getBytes(StandardCharsets.UTF_8));
        assertThrows(InvalidFileException.class, () -> ZipUtil.unZip(notZip, "s3cret", temp.newFolder("out").getAbsolutePath()));
    }
}
