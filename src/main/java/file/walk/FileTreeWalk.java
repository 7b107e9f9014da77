/*
 * Yields the files and directories under root lazily, as a Kotlin sequence. Each iterator keeps a
 * stack of nodes, one for each directory being listed: computeNext asks the top node for its next
 * file, pops the node when it is used up, and pushes a new node for each subdirectory it meets. A
 * directory node lists its children only when first needed and reports the directory itself either
 * before them (top-down) or after them (bottom-up); a plain-file root yields only itself.
 */
package file.walk;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Iterator;

import mapping.UnboxedEnum;

/**
 * A walk over the file tree that starts at {@code root}.
 */
public final class FileTreeWalk implements kotlin.sequences.Sequence<File> {

    public final File root;

    /**
     * directoryState passes direction through UnboxedEnum.indexOf. Index 0 walks top-down, 1
     * walks bottom-up, and any other index throws.
     */
    public final int direction = 2;

    /**
     * gotoNext compares the stack size with this; at Integer.MAX_VALUE the depth limit never stops
     * a descent in practice.
     */
    public final int maxDepth = Integer.MAX_VALUE;

    public FileTreeWalk(File root) {
        this.root = root;
    }

    /**
     * Each call starts a new walk with its own stack, so the sequence can be iterated more than
     * once.
     */
    public Iterator<File> iterator() {
        return new FileTreeIterator();
    }

    public abstract static class FileTreeNode {
        public final File root;

        public FileTreeNode(File root) {
            this.root =  root;
        }

        public abstract File nextFile();
    }

    public abstract static class DirectoryNode extends FileTreeNode {
        public DirectoryNode(File rootDir) {
            super(rootDir);
        }
    }

    public final class FileTreeIterator extends kotlin.collections.AbstractIterator<File> {
        /**
         * The top node is the directory now being listed, and the nodes under it are its
         * ancestors.
         */
        public final ArrayDeque<FileTreeNode> state = new ArrayDeque<>();

        public FileTreeIterator() {
            if (root.isDirectory()) {
                state.push(directoryState(root));
            } else if (root.isFile()) {
                state.push(new FileNode(root));
            } else {
                // root is neither a directory nor a file: nothing to walk
                done();
            }
        }

        @Override
        protected void computeNext() {
            File next = gotoNext();
            if (next != null) setNext(next); else done();
        }

        private File gotoNext() {
            // A file is returned when it is the node's own root, is not a directory, or the stack
            // is at maxDepth; any other subdirectory gets a node pushed and the loop goes on into
            // it. For example, going top-down over A holding directory B, which holds f, the walk
            // yields A, then B, then f; after that each node returns null and is popped.
            for (FileTreeNode top; (top = state.peek()) != null; ) {
                File file = top.nextFile();
                if (file == null) state.pop();
                else if (file.equals(top.root) || !file.isDirectory() || state.size() >= maxDepth) return file;
                else state.push(directoryState(file));
            }
            return null;
        }

        public DirectoryNode directoryState(File rootDir) {
            int i = UnboxedEnum.indexOf(direction);
            if (i == 0) {
                return new TopDownDirNode(rootDir);
            }
            if (i == 1) {
                return new BottomUpDirNode(rootDir);
            } else {
                throw new kotlin.NoWhenBranchMatchedException();
            }
        }

        public final class BottomUpDirNode extends DirectoryNode {
            public File[] children;
            public int childIndex;
            public boolean rootVisited;
            public boolean childrenListed;

            public BottomUpDirNode(File rootDir) {
                super(rootDir);
            }

            /**
             * Returns each child in listing order, then root itself, then null, so children [x, y]
             * give x, y, root, null; when listFiles returns null, only root is reported.
             */
            @Override
            public File nextFile() {
                if (!this.childrenListed) {
                    if (this.children == null) {
                        getClass();

                        File[] rootFiles = root.listFiles();
                        this.children = rootFiles;
                        if (rootFiles == null) {
                            getClass();

                            this.childrenListed = true;
                        }
                    }

                    if (this.children != null && this.childIndex < this.children.length) {
                        return this.children[this.childIndex++];
                    }
                }
                if (!this.rootVisited) {
                    this.rootVisited = true;
                    return this.root;
                } else {
                    getClass();
                    return null;
                }
            }
        }

        public final class TopDownDirNode extends DirectoryNode {

            public File[] children;
            public int childIndex;
            public boolean rootVisited;

            public TopDownDirNode(File rootDir) {
                super(rootDir);
            }

            @Override
            public File nextFile() {
                if (!rootVisited) {
                    getClass();
                    rootVisited = true;
                    return root;
                }
                // Checked before listing, so a used-up node returns null without calling listFiles
                // again.
                if (children != null && childIndex >= children.length) {
                    getClass();
                    return null;
                }
                if (children == null) {
                    File[] allChildren = root.listFiles();
                    children = allChildren;
                    if (allChildren == null) {
                        getClass();
                    }
                    if (children == null) {
                        getClass();
                        return null;
                    }
                    if (children.length == 0) {
                        getClass();
                        return null;
                    }
                }
                return children[childIndex++];
            }
        }

        public final class FileNode extends FileTreeNode {
            public boolean visited;

            public FileNode(File rootFile) {
                super(rootFile);
            }

            @Override
            public File nextFile() {
                if (visited) {
                    return null;
                } else {
                    visited = true;
                    return root;
                }
            }
        }
    }
}
