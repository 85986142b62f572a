// Stand-in for the school's backend, used for development and tests: the files root, shared by FTP (one
// account per school) and HTTP (/Images/...), with plain placeholder images generated at start.
package schoolserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.json.JSONArray;
import org.json.JSONObject;

final class FileRoot {
    private final Path root;
    private FtpServer ftp;

    FileRoot(Path root, Data d) throws IOException {
        this.root = root;
        for (String dir : new String[]{"Images/ProfilePic", "Images/Gallery", "Images/Logo", "Users"}) Files.createDirectories(root.resolve(dir));
        for (JSONObject s : d.schools.values()) image(root.resolve("Images/Logo/" + s.getString("Logo")), 96, 96);
        List<JSONObject> people = new ArrayList<>(d.teachers.values());
        people.addAll(d.principals.values());
        for (JSONObject p : people) image(root.resolve("Images/ProfilePic/" + p.getString("pic")), 64, 64);
        for (JSONObject s : d.students.values()) if (!s.isNull("ProfilePic")) image(root.resolve("Images/ProfilePic/" + s.getString("ProfilePic")), 64, 64);
        for (Data.Item g : d.gallery) {
            JSONArray names = g.o().getJSONArray("images");
            for (int i = 0; i < names.length(); i++) image(root.resolve("Images/Gallery/" + names.getString(i)), 160, 120);
        }
    }

    /** A small image of one plain colour (chosen from its name), PNG or JPEG by extension. */
    private static void image(Path f, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((f.getFileName().toString().hashCode() & 255) / 255f, 0.45f, 0.9f);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, rgb);
        ImageIO.write(img, f.toString().endsWith(".png") ? "png" : "jpg", f.toFile());
    }

    /** The file for a URL path, directory names matched ignoring case; null when missing. */
    Path find(String urlPath) {
        File f = root.toFile();
        for (String seg : urlPath.split("/")) {
            if (seg.isEmpty()) continue;
            if (seg.equals("..") || seg.equals(".") || !f.isDirectory()) return null;
            File next = new File(f, seg);
            if (!next.exists()) for (String n : f.list()) if (n.equalsIgnoreCase(seg)) next = new File(f, n);
            f = next;
        }
        return f.isFile() ? f.toPath() : null;
    }

    void startFtp(String host, int port, String passivePorts, Data d) throws IOException {
        FtpServerFactory sf = new FtpServerFactory();
        ListenerFactory lf = new ListenerFactory();
        lf.setServerAddress(host);
        lf.setPort(port);
        DataConnectionConfigurationFactory dc = new DataConnectionConfigurationFactory();
        dc.setPassivePorts(passivePorts);
        dc.setPassiveAddress(host);
        lf.setDataConnectionConfiguration(dc.createDataConnectionConfiguration());
        sf.addListener("default", lf.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        try {
            for (JSONObject s : d.schools.values()) {
                BaseUser u = new BaseUser();
                u.setName(s.getString("ftpUser"));
                u.setPassword(s.getString("ftpPassword"));
                u.setHomeDirectory(root.toAbsolutePath().toString());
                u.setAuthorities(List.<Authority>of(new WritePermission()));
                users.save(u);
            }
            sf.setUserManager(users);
            ftp = sf.createServer();
            ftp.start();
        } catch (FtpException e) {
            throw new IOException(e);
        }
    }

    void stop() {
        if (ftp != null) ftp.stop();
        ftp = null;
    }
}
