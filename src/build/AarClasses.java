import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/** Build step: copies the classes of each .aar's classes.jar into the folder given first. */
public class AarClasses {
    public static void main(String[] args) throws IOException {
        for (String name : args[1].split(File.pathSeparator)) {
            if (!name.endsWith(".aar")) {
                continue;
            }
            try (ZipFile aar = new ZipFile(name)) {
                ZipEntry jar = aar.getEntry("classes.jar");
                try (ZipInputStream classes = new ZipInputStream(aar.getInputStream(jar))) {
                    for (ZipEntry entry; (entry = classes.getNextEntry()) != null; ) {
                        if (entry.getName().endsWith(".class")) {
                            Path out = Path.of(args[0], entry.getName());
                            Files.createDirectories(out.getParent());
                            Files.copy(classes, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }
}
