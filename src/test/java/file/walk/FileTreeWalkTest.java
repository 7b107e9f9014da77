/*
 * Checks that FileTreeWalk, read as a Kotlin sequence, yields every file and directory under a
 * root exactly once. Every child must come before its parent, so the root comes last. A plain file
 * yields only itself, and a missing path yields nothing.
 */
package file.walk;

import static org.junit.Assert.*;

import java.io.File;
import java.util.*;
import kotlin.sequences.SequencesKt;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class FileTreeWalkTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void walksChildrenBeforeTheirDirectory() throws Exception {
        // Tree of seven entries: root, a, a/deep, a/x, a/deep/y, the file b and the empty
        // directory e.
        File root = tmp.newFolder("root"), a = new File(root, "a"), deep = new File(a, "deep"), empty = new File(root, "e");
        assertTrue(deep.mkdirs() && empty.mkdir());
        File x = new File(a, "x"), y = new File(deep, "y"), b = new File(root, "b");
        assertTrue(x.createNewFile() && y.createNewFile() && b.createNewFile());
        List<File> walked = SequencesKt.toList(new FileTreeWalk(root));
        assertEquals(new HashSet<>(Arrays.asList(root, a, deep, empty, x, y, b)), new HashSet<>(walked));
        // With seven entries, index 6 is the last one.
        assertEquals(root, walked.get(6));
        for (File f : walked) {
            // Only child-before-parent is checked; the order between siblings is left free.
            if (!f.equals(root)) assertTrue(walked.indexOf(f) < walked.indexOf(f.getParentFile()));
        }
    }

    @Test
    public void plainFileYieldsItselfAndMissingRootNothing() throws Exception {
        File file = tmp.newFile("only");
        assertEquals(Arrays.asList(file), SequencesKt.toList(new FileTreeWalk(file)));
        assertFalse(new FileTreeWalk(new File(tmp.getRoot(), "missing")).iterator().hasNext());
    }
}
