// Stand-in for SimpleFTP (org.jibble.simpleftp): connect, binary mode, change directory,
// upload and disconnect, handed on to commons-net's FTPClient in passive mode; a refused
// reply throws an IOException.
package org.jibble.simpleftp;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SimpleFTP {

    private FTPClient client;

    public synchronized void connect(String host, int port, String user, String pass) throws IOException {
        if (client != null && client.isConnected()) {
            throw new IOException("SimpleFTP is already connected. Disconnect first.");
        }
        FTPClient ftp = new FTPClient();
        ftp.setControlEncoding("UTF-8");
        ftp.connect(host, port);
        try {
            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
                throw new IOException("FTP server refused connection: " + ftp.getReplyString());
            }
            if (!ftp.login(user, pass)) {
                throw new IOException("FTP login failed: " + ftp.getReplyString());
            }
            ftp.enterLocalPassiveMode();
        } catch (IOException e) {
            ftp.disconnect();
            throw e;
        }
        client = ftp;
    }

    /**
     * This stub's bin, cwd and stor return nothing and throw an IOException when the server
     * refuses; the public SimpleFTP returns false from these three instead, so callers here must
     * catch the exception rather than check a result.
     */
    public synchronized void bin() throws IOException {
        if (!connected().setFileType(FTP.BINARY_FILE_TYPE)) {
            throw new IOException("FTP binary mode refused: " + client.getReplyString());
        }
    }

    public synchronized void cwd(String dir) throws IOException {
        if (!connected().changeWorkingDirectory(dir)) {
            throw new IOException("FTP change directory to " + dir + " refused: " + client.getReplyString());
        }
    }

    public synchronized void stor(File file) throws IOException {
        if (file.isDirectory()) {
            throw new IOException("SimpleFTP cannot upload a directory: " + file);
        }
        FTPClient ftp = connected();
        InputStream in = new FileInputStream(file);
        try {
            if (!ftp.storeFile(file.getName(), in)) {
                throw new IOException("FTP upload of " + file.getName() + " refused: " + ftp.getReplyString());
            }
        } finally {
            in.close();
        }
    }

    public synchronized void disconnect() throws IOException {
        FTPClient ftp = client;
        client = null;
        if (ftp == null || !ftp.isConnected()) {
            return;
        }
        try {
            ftp.logout();
        } finally {
            ftp.disconnect();
        }
    }

    private FTPClient connected() throws IOException {
        if (client == null || !client.isConnected()) {
            throw new IOException("SimpleFTP is not connected.");
        }
        return client;
    }
}
