package editor;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows directories and files with one of the added extensions,
 * compared without regard to case.
 */
public class ExampleFileFilter extends FileFilter {

    private final Set<String> extensions = new HashSet<String>();
    private String description;

    public ExampleFileFilter() {
    }

    public void addExtension(String extension) {
        extensions.add(extension.toLowerCase());
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) return true;
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 && extensions.contains(name.substring(dot + 1).toLowerCase());
    }

    @Override
    public String getDescription() {
        return description;
    }
}
