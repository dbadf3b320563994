/*
 * Builds a fixed tree of files and one subdirectory in a temporary folder before each test, then
 * runs DirectoryWalker over it through a helper that reduces the results to sorted bare names. The
 * tests compare those names for recursion on and off, with and without directories, for patterns
 * joined by a bar, and for a missing start path or a symbolic link back to the root.
 */
package com.elrorio.util;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.TreeSet;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryWalkerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder(new File("target"));

    @Before
    public void makeTree() throws Exception {
        folder.newFile("a.txt");
        folder.newFile("b.md");
        folder.newFile("cc.md");
        folder.newFolder("sub");
        folder.newFile("sub/d.txt");
    }

    private String walk(String pattern, boolean recursive, boolean includeDirectories) {
        // The TreeSet sorts the names and drops repeats, so the walker's order does not matter.
        // Only names are kept, so "a.txt" and "sub/d.txt" show as "a.txt" and "d.txt".
        TreeSet<String> names = new TreeSet<String>();
        DirectoryWalker walker = new DirectoryWalker(folder.getRoot().getPath(), pattern, recursive,
            includeDirectories, false);
        while (walker.hasMoreElements()) {
            names.add(((File) walker.nextElement()).getName());
        }
        return names.toString();
    }

    @Test
    public void walksWithOrWithoutSubdirectories() {
        assertEquals("[a.txt]", walk("*.txt", false, false));
        assertEquals("[a.txt, d.txt]", walk("*.txt", true, false));
        // With directories included, "sub" appears even though it does not match "*.txt".
        assertEquals("[a.txt, sub]", walk("*.txt", false, true));
        assertEquals("[a.txt, d.txt, sub]", walk("*.txt", true, true));
    }

    @Test
    public void patternAlternativesAreMatchedOneAtATime() {
        assertEquals("[a.txt, b.md]", walk("*.txt|?.md", false, false));
        // The "x" alternative matches nothing, yet "*.md" still matches both markdown files.
        assertEquals("[b.md, cc.md]", walk("x|*.md", false, false));
        assertEquals("[cc.md]", walk("c?.md", false, false));
        assertEquals("[a.txt]", walk("a.txt*", false, false));
    }

    @Test
    public void missingStartPathGivesNoEntries() {
        assertFalse(new DirectoryWalker(new File(folder.getRoot(), "missing").getPath(), "*", true, true, false)
            .hasMoreElements());
    }

    @Test
    public void linkBackUpTheTreeStopsAtTheDepthLimit() throws Exception {
        // The link makes "sub/up" point back at the root, which forms a cycle. The walk must still
        // end and list nothing beyond the two real text files.
        Files.createSymbolicLink(new File(folder.getRoot(), "sub/up").toPath(), folder.getRoot().toPath().toAbsolutePath());
        assertEquals("[a.txt, d.txt]", walk("*.txt", true, false));
    }
}
