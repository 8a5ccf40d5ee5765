/*
 * Extracts every .class entry from the classes.jar inside each .aar in the second argument, a list
 * split on the platform path separator, into the folder named by the first argument. Each class
 * keeps its package path below that folder, and items that do not end in .aar are skipped.
 */
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/** Build step: copies the classes of each .aar's classes.jar into the folder given first. */
public class AarClasses {
    public static void main(String[] args) throws Exception {
        for (String name : args[1].split(File.pathSeparator)) {
            if (name.endsWith(".aar")) {
                try (ZipFile aar = new ZipFile(name);
                     ZipInputStream jar = new ZipInputStream(aar.getInputStream(aar.getEntry("classes.jar")))) {
                    for (ZipEntry entry; (entry = jar.getNextEntry()) != null; ) {
                        if (entry.getName().endsWith(".class")) {
                            Path out = Path.of(args[0], entry.getName());
                            // Package folders must exist before the copy, or Files.copy fails.
                            Files.createDirectories(out.getParent());
                            // Files.copy reads the ZipInputStream only to the end of the current
                            // entry, so the loop goes on to the next entry; REPLACE_EXISTING lets
                            // a rerun or a duplicate class overwrite.
                            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }
}
