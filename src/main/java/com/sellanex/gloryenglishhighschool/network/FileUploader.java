package com.sellanex.gloryenglishhighschool.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.SchoolStuff;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files on the school's FTP host (host, user and password stored by Login from the school-code
 * reply). Its root is the backend's web root, so an uploaded picture is served under
 * profilepic_path at once.
 */
public class FileUploader {
    private static final String PROFILE_PIC_DIR = "/Images/ProfilePic/";
    /** True when the last uploadProfilePic stored the file. */
    public boolean flag;
    private final Context context;
    private final SharedPreferences sPref;

    public FileUploader(Context context) {
        this.context = context.getApplicationContext();
        sPref = context.getSharedPreferences(context.getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
    }

    private FTPClient connect() throws IOException {
        FTPClient ftp = new FTPClient();
        ftp.connect(sPref.getString("ftp_host_name", ""), context.getResources().getInteger(R.integer.ftp_port));
        if (!ftp.login(sPref.getString("ftp_username", ""), sPref.getString("ftp_password", ""))) {
            ftp.disconnect();
            throw new IOException("FTP login refused");
        }
        ftp.enterLocalPassiveMode();
        ftp.setFileType(FTP.BINARY_FILE_TYPE);
        return ftp;
    }

    private static void close(FTPClient ftp) {
        try {
            ftp.logout();
            ftp.disconnect();
        } catch (IOException e) {
            SchoolStuff.log("FileUploader", e.toString());
        }
    }

    /** Makes the user's folder on the host in the background; pref folder_created records that it exists. */
    public void createDirectory(final String userName) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FTPClient ftp = connect();
                    String dir = "/Users/" + userName;
                    if (ftp.makeDirectory(dir) || ftp.changeWorkingDirectory(dir))
                        sPref.edit().putString("folder_created", context.getResources().getString(R.string.bool_true)).commit();
                    close(ftp);
                } catch (IOException e) {
                    SchoolStuff.log("FileUploader", e.toString());
                }
            }
        });
    }

    /** Uploads the picture under its own name; blocks, so call it off the UI thread. */
    public void uploadProfilePic(File file) {
        flag = false;
        try (InputStream in = new FileInputStream(file)) {
            FTPClient ftp = connect();
            flag = ftp.storeFile(PROFILE_PIC_DIR + file.getName(), in);
            close(ftp);
        } catch (IOException e) {
            SchoolStuff.log("FileUploader", e.toString());
        }
    }

    public void deleteProfilePic(String fileName) {
        try {
            FTPClient ftp = connect();
            ftp.deleteFile(PROFILE_PIC_DIR + fileName);
            close(ftp);
        } catch (IOException e) {
            SchoolStuff.log("FileUploader", e.toString());
        }
    }
}
