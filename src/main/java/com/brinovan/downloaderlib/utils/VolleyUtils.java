/*
 * Static helpers for downloading files over HTTP in byte ranges, naming and creating target files,
 * fetching whole responses, and caching responses on external storage. getHeaderInfo supplies a
 * length; getBlockCount splits it into BLOCK_SIZE pieces, and createNewRandomAcessFile uses it to
 * size the file and returns the name it actually chose. downloadNetworkData then fills one
 * inclusive byte range of that file at its own offset, reports progress to the DownloadItem, and
 * saves it through storeObjectInDB. getData can store a fetched response with cacheFile, and
 * getFileData finds it again under the same URL-hash file name. Only constants are shared.
 */
package com.brinovan.downloaderlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.brinovan.downloaderlib.DownloadApplication;
import com.brinovan.downloaderlib.entity.DownloadInfo;
import com.brinovan.downloaderlib.entity.DownloadItem;
import com.brinovan.downloaderlib.entity.VideoFromWebData;
import com.brinovan.downloaderlib.sqlite.DownloadDBHelper;
import com.brinovan.downloaderlib.sqlite.SQLliteUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class VolleyUtils {
    /**
     * Used as both the connect and the read timeout of each ranged request.
     */
    public static final int CONN_TIMEOUT = 60 * 1000; // 60secs
    /**
     * 512 KiB, i.e. 524288 bytes, the divisor used by getBlockCount.
     */
    public static final int BLOCK_SIZE = (512 * 1024);
    private static final int APP_ENGINE_DATA_TIME_OUT = 60 * 1000; // 60secs
    /**
     * Folder names passed as inFolder, created under the app's external cache directory by
     * getAbsouteSdCardPath.
     */
    public static final String FOLDER_IMAGE_CACHE = "imagecache";
    public static final String FOLDER_APP_DATA = "appdata";

    /**
     * Writes bytes start..end of inUrl into location/name at offset start. A reply other than 206
     * reports an error, takes the item out of the downloading set and queues it again at the end,
     * without touching the file. The removal and the DB save at the end run only after a normal
     * finish or end of stream, because the deleted check returns from inside the try.
     */
    public static void downloadNetworkData(String inUrl, long start, long end, String location, String name, DownloadItem inDownloadItem, DownloadInfo item) throws IOException
    {
        URL url = new URL(inUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // HTTP ranges are inclusive: start 0, end 524287 asks for exactly 524288 bytes.
        conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
        conn.setConnectTimeout(CONN_TIMEOUT);
        conn.setReadTimeout(CONN_TIMEOUT);
        int responseCode = conn.getResponseCode();
        if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
            inDownloadItem.onDownloadError("Server Error. Resume not Supported.");
            inDownloadItem.removeDownloading(item);
            inDownloadItem.getmDownloadQueue().addLast(item);
            return;
        }
        RandomAccessFile f = new RandomAccessFile(location + "/" + name, "rw");
        BufferedInputStream ipt = null;
        // The file, the stream and the connection are closed however the block ends: finished,
        // deleted or failed.
        try {
            // Seeking to start lets several blocks write into the same file without overlapping.
            f.seek(start);
            ipt = new BufferedInputStream(
                    conn.getInputStream());
            byte[] buf = new byte[512];
            int len;
            // A retried block first takes back the bytes it counted before, so overall progress is
            // not counted twice.
            if(item.mDownloadedSize > 0){
                inDownloadItem.subtractProgess(item.mDownloadedSize);
                item.mDownloadedSize = 0;
            }
            // start moves forward by each read's length; the loop ends once it passes end or the
            // stream returns -1.
            while (start <= end) {
               // Checked before every 512-byte read, so a deletion stops the block within one
               // chunk; the finally block still closes everything.
               if(inDownloadItem.ismDeleted()){
                   return;
               }

                len = ipt.read(buf, 0, 512);
                if (len == -1)
                    break;
                start += len;
                f.write(buf, 0, len);
                // Each chunk is counted both in the whole download and in this block's own
                // progress.
                inDownloadItem.notifyProgess(len);
                item.setProgress(len);
            }
        } finally {
            try {
                f.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (ipt != null) {
                    ipt.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            conn.disconnect();
        }
        inDownloadItem.removeDownloading(item);
        storeObjectInDB(inDownloadItem);

    }

    /**
     * Any exception from the insert is swallowed, so a failed save never ends the download.
     */
    public static void storeObjectInDB(DownloadItem inDownloadItem) {
        try {
            SQLliteUtils.insertObjectToDB(inDownloadItem, DownloadDBHelper.getInstance().getWritableDatabase());
        }catch (Exception ex){

        }
    }



    /**
     * Reads only the response headers and returns Content-Length, or -1 when the server gives
     * none.
     */
    public static  long getHeaderInfo(String inUrl) throws IOException
    {
        URL url = new URL(inUrl);
        HttpURLConnection conn =
                (HttpURLConnection) url.openConnection();
        int length = conn.getContentLength();
        conn.disconnect();
        return length;
    }


    /**
     * Ceiling division: 1048577 bytes gives 2 full blocks, 2 × 524288 = 1048576 is still short, so
     * 3 blocks; a length of 0 gives 0.
     */
    public static long getBlockCount(long length)
    {
        long blocks = (length / (BLOCK_SIZE));
        if((BLOCK_SIZE) * blocks < length){
            blocks = blocks +1;
        }
        return  blocks;
    }

    /**
     * Returns the name really used, which can differ from name, so callers must write to that one.
     * A blank name comes from generateNewFileName; then \ / : * ? " ' < > | are removed.
     */
    public static String createNewRandomAcessFile(String location, String name, long length, boolean isCheckFileExits,String url,String contentType) throws IOException
    {
        new File(location).mkdirs();
        if(name==null || name.trim().isEmpty()) {
            name = generateNewFileName(url);
        }
        if(name!=null){
            try {
                name = name.replaceAll("[\\\\/:*?\"'<>|]", "");
            }catch (Exception ex){
            }
        }
        // An extension is added only when the name has no dot, taken from the content-type
        // subtype: "clip" with "video/mp4" becomes "clip.mp4". With no subtype, the location
        // decides between .mp3 and .mp4.
        if(contentType!=null&&!name.contains(".")) {
            String extStr=null;
            int extIndex = contentType.lastIndexOf("/");
            if(extIndex>0) {
                 extStr = contentType.substring(extIndex + 1);
            }
            if(extStr !=null&&!extStr.isEmpty()){
                name=name+"."+extStr;
            }else if(location.contains("audio")){
                name=name+".mp3";
            }
            else if(location.contains("video")){

                name=name+".mp4";
            }
        }
        String tempName = name;
        File tempFile = new File(location+"/"+name);
        // Without the check, createNewFile leaves an existing file in place and that file is
        // reused and resized.
        if(isCheckFileExits) {
            if (tempFile.exists()) {
                tempName = createUniqueFileName(tempFile, name, tempName, location);
                File tempFile1 = new File(location+"/"+tempName);
                tempFile1.createNewFile();
            } else {
                tempFile.createNewFile();
            }
        }else {
            tempFile.createNewFile();
        }
        RandomAccessFile af = new RandomAccessFile(location+"/"+tempName, "rw");
//        Prealocate a new file
      if (length > -1) {
            af.setLength(length);
        }
        af.close();

        return tempName;
    }

    /**
     * Tries name_(2).ext, name_(3).ext and so on until one is free: "song.mp3" becomes
     * "song_(2).mp3". After _(99) it stops and returns the last name tried, even if that file
     * exists.
     */
    private static String createUniqueFileName(File tempFile, String name, String tempName, String location) {
        int i = 2;
        String[] fileNameSplit = getFileNameAndExstions(name);
        String filenameSplitExtension;
        String fileNameFromSplit;
        while (tempFile.exists()) {
            if (i < 100) { //MAX 100 files with same name
                fileNameFromSplit = fileNameSplit[0];
                filenameSplitExtension = fileNameSplit[1];
                StringBuilder builder = new StringBuilder(fileNameFromSplit).append("_(").append(i++).append(")");
                if (filenameSplitExtension != null && !filenameSplitExtension.isEmpty()) {
                    builder.append(".").append(filenameSplitExtension);
                }
                tempName = builder.toString();
                tempFile = new File(location + "/" + tempName);
            } else {
                break;
            }
        }
        return tempName;
    }

    /**
     * Gives "NewFile" plus whatever follows the last dot of the URL: ".../clip.mp4" gives
     * "NewFile.mp4". Without such a dot the result is plain "NewFile".
     */
    public static String generateNewFileName(String url) {
        String name = "NewFile";
        try {
            String filenameSplitExtension = getFileNameAndExstions(url)[1];
            if (filenameSplitExtension != null && !filenameSplitExtension.isEmpty()) {
                name = name + "." + filenameSplitExtension;
            }
        } catch (Exception ex) {
           return name;
        }
        return name;
    }

    /**
     * The lookahead splits only at the last dot: "a.b.mp4" gives ["a.b", "mp4"]. No dot, a
     * trailing dot or null input gives [fileName, ""], so the result always has two entries.
     */
    public static String[] getFileNameAndExstions(String fileName)
    {
        String [] ss;
        try {
            ss = fileName.split("\\.(?=[^\\.]+$)");
            if (ss.length>1){
                return ss;
            }
        } catch (Exception e) {
        }
        ss = new String[]{fileName, ""};
        return ss;
    }


    /**
     * Copies the string's bytes, in the platform default charset, into the file from offset start.
     * It stops when they run out or once start reaches end, checked after each 512-byte chunk.
     */
    public static void writeDataToFile(String location, String name,long start, long end, String inData) throws IOException{
        RandomAccessFile f = new RandomAccessFile(location+"/"+name, "rw");
        f.seek(start);
        ByteArrayInputStream stream = new ByteArrayInputStream(inData.getBytes());
        byte[] buf = new byte[512];
        int len;
        while (start < end) {
            len = stream.read(buf, 0, 512);
            if (len == -1)
                break;
            start += len;
            f.write(buf, 0, len);
        }
        f.close();
        stream.close();
    }

    public static String downloadHTMLFile(String inUrl) {
        URL url;

        InputStream is = null;
        DataInputStream dis;
        try {
            url = new URL(inUrl);
            is = url.openStream();  // throws an IOException
            dis = new DataInputStream(new BufferedInputStream(is));
            byte[] buf = new byte[512];
            int len;
            // The bytes are decoded once at the end, so a character split between reads stays
            // whole. Returns null on any IOException.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            while ((len = dis.read(buf, 0, 512)) > 0) {
                buffer.write(buf, 0, len);
            }
            // toString decodes with the platform default charset.
            return buffer.toString();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Returns true when vidUrl holds at least one [, ], {, } or single quote, and false otherwise;
     * null input throws inside the try and also gives false.
     */
    public static boolean isValidUrlSubstring(String vidUrl) {

        try {

            Pattern pattern = Pattern.compile("[\\[\\]{}'']+");
            Matcher matcher = pattern.matcher(vidUrl);
            if (matcher.find()) {
                return true;
            }

        } catch (Exception ex) {
            return false;
        }
        return false;
    }

    /**
     * Without a usable title the name is the decoded last path segment before any query:
     * ".../v/clip%20one.mp4?x=1" gives "clip one.mp4". With title "My Song, live" and segment
     * "clip.mp4", the title is cut to "My Song" and the result is "My Song-clip.mp4".
     */
    public static String getFileName(String url, String inTitle) {
        String properTitle = null;
        if(inTitle!=null){
            try {
                properTitle = URLDecoder.decode(inTitle, "UTF-8");
            }catch(Exception ie){
            }
        }
        String strName;
        try {
            // A null url throws here and is caught, also giving "Video File".
            if(url.equals(""))
                return "Video File";
            int index = url.lastIndexOf("/");
            if (index <= 0) {
                return "Video File";
            }

            // A "?" before the last slash is not a query start, so the name runs to the end of the
            // string.
            int end = url.lastIndexOf("?");
            if (end < index) {
                end = url.length();
            }
            strName  = url.substring(index + 1, end);
            try {
                strName = URLDecoder.decode(strName, "UTF-8");
            }catch(Exception ie){
            }
            if (properTitle == null) {
                return strName;
            }
            if (properTitle.isEmpty()) {
                return strName;
            }
        } catch (Exception e) {
            return "Video File";
        }
        try {
            properTitle = getProperFileNameFromTitle(properTitle);
            // The cut title is limited to 50 characters before the URL name and extension are
            // joined to it.
            if(properTitle.length()>50){
                properTitle = properTitle.substring(0,50);
            }
            if (!properTitle.isEmpty()) {
                String [] fileNameSplit = getFileNameAndExstions(strName);
                if(fileNameSplit!=null&&fileNameSplit.length>1) {
                    String properName = getProperFileName(fileNameSplit[0]);
                    // A URL name with no extension gets no bare dot, so one can still be added
                    // from the content type.
                    String extension = fileNameSplit[1].isEmpty() ? "" : "." + fileNameSplit[1];
                    // When the URL name holds & or =, only the title and extension are kept: "My
                    // Song.mp4".
                    if (properName != null && !properName.isEmpty()) {
                        strName = properTitle + "-" + properName + extension;
                    }else {
                        strName = properTitle + extension;
                    }
                }
            }
            return strName;
        } catch (Exception e) {
            return strName;
        }

    }

    /**
     * Keeps the first run of characters outside the listed punctuation, spaces included. A title
     * made only of such characters has no match and comes back unchanged.
     */
    private static String getProperFileNameFromTitle(String title)
    {
        try {
            String filter = "([^,.`!@#$%^&*()+={}|/?<>:;'\"]+)";
            Pattern pattern = Pattern.compile(filter);
            Matcher matcher = pattern.matcher(title);
            if(matcher.find()) {
                return matcher.group(1);
            }
        }catch (Exception e) {

        }
        return title;
    }

    private static String getProperFileName(String inCrudeName)
    {
        //a name holding query parameters (& or =) is not usable as a file name
        if(inCrudeName.contains("&")|| inCrudeName.contains("=")){
            return "";
        }
        return inCrudeName;
    }

    /**
     * Any exception is printed and turned into null, so callers test only for null.
     */
    public static byte [] getDataFromServer(String inUrl){

        try{
            byte[] byteDataFromServer = getByteDataFromServer(inUrl);
            if(byteDataFromServer!=null)
                return byteDataFromServer;
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;

    }

    /**
     * Reads the whole body only on a 200 reply, unzipping it when Content-Encoding is gzip. Other
     * status codes and empty bodies give null; I/O exceptions are thrown after the stream and
     * connection are released.
     */
    public static byte[] getByteDataFromServer(String inURL) throws IOException {
        URL urlData = new URL(inURL);
        HttpURLConnection conn = (HttpURLConnection) urlData.openConnection();
        conn.setConnectTimeout(APP_ENGINE_DATA_TIME_OUT);
        conn.setReadTimeout(APP_ENGINE_DATA_TIME_OUT);
        int responseCode;
        InputStream InpStream = null;
        // The stream and the connection are released on every path, errors included.
        try {
            String Encoding = conn.getContentEncoding();
            responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                InpStream = conn.getInputStream();
                if (Encoding != null && Encoding.equalsIgnoreCase("gzip"))
                {
                    InpStream = new GZIPInputStream(InpStream);
                }
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                int iRead;
                byte[] cBuffer = new byte[1024];
                // The loop ends only on -1; a read of 0 bytes simply repeats.
                do {
                    iRead = InpStream.read(cBuffer);
                    if (iRead > 0) {
                        outputStream.write(cBuffer, 0, iRead);
                    }
                }while(iRead >= 0);

                byte[] bs = outputStream.toByteArray();
                outputStream.close();
                if(bs !=null && bs.length > 0){
                    return bs;
                }
            }
        } finally {
            if (InpStream != null) {
                InpStream.close();
            }
            conn.disconnect();
        }
        return null;
    }

    /**
     * The bytes are parsed in the default charset and cached only after parsing succeeds. Any
     * failure prints the exception and returns null without caching.
     */
    public static VideoFromWebData getData(String inDataUrl, boolean isCache) {
        try{
            byte[] downloadedData = getDataFromServer(inDataUrl);
            if(downloadedData !=null){
                VideoFromWebData data = VideoFromWebData.parseData(new String(downloadedData));
                if(isCache){
                    cacheFile(inDataUrl, downloadedData,FOLDER_APP_DATA);
                }
                return  data;
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;

    }
    /**
     * The file name is the decimal hashCode of the URL, for example "-1840355227", so the same URL
     * always maps to the same file. Nothing is written unless external storage is mounted.
     */
    public static void cacheFile(String inUrl, byte[] dataDownloaded, String inFolder) {
        String inFileName = ""+inUrl.hashCode();
        String Filepath = null;
        if (Environment.getExternalStorageState().equals (Environment.MEDIA_MOUNTED)) {
            Filepath = getAbsouteSdCardPath(inFileName,
                    DownloadApplication.getContext(), inFolder);
        }

        if (Filepath != null) {
            if (dataDownloaded != null){
                FileOutputStream outPutstream = null;
                try {
                    outPutstream = new FileOutputStream(Filepath);
                    outPutstream.write(dataDownloaded);
                    outPutstream.flush();
                    outPutstream.close();
                } catch (Exception e) {
                    // A partly written file is closed and removed, so it is never read as data.
                    try {
                        if (outPutstream != null) {
                            outPutstream.close();
                        }
                    } catch (IOException ignore) {
                    }
                    // The file is deleted after a failed write, so getFileData finds no partial
                    // data.
                    new File(Filepath).delete();
                }
            }
        }

    }

    /**
     * mkdir creates only the last folder level, and the path is returned whether or not it
     * succeeded.
     */
    public static String getAbsouteSdCardPath(String inFileName, Context inContext, String inFolder) {
        File externalStorage = inContext.getExternalCacheDir();
        String extranalpath = externalStorage.getPath() + "/" + inFolder;
        File file = new File(extranalpath);
        file.mkdir(); // Create folder in the external cache dir.
        String fileName = file.getPath() + "/" + inFileName;
        return fileName;
    }

    /**
     * Looks up the file cacheFile wrote for the same URL and folder. It returns null when storage
     * is not mounted, the file is missing or empty, or reading fails.
     */
    public static byte[] getFileData(String inUrl, String inFolder) {
        byte[] data = null;
        String Filepath = null;
        try {
            String inFileName = "" + inUrl.hashCode();
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Filepath = getAbsouteSdCardPath(inFileName,
                        DownloadApplication.getContext(), inFolder);
            }

            if (Filepath != null) {
                File file = new File(Filepath);
                if (file.exists()) {
                    file.lastModified();
                    data = readDataFrom(file);
                    if (data != null) {
                        return data;
                    }
                }
            }
        }catch(Exception ex){
            //If exception then return null, caller to handle.
        }
        return data;
    }

    /**
     * Reads the whole file into memory; an empty file or a read error gives null.
     */
    public static byte[] readDataFrom(File file)
    {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            int iRead;
            byte[] cBuffer = new byte[1024];
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            do {
                iRead = stream.read(cBuffer);
                if (iRead > 0) {
                    byteOutput.write(cBuffer, 0, iRead);
                }
            } while (iRead >= 0);
            byte[] data = byteOutput.toByteArray();
            stream.close();
            byteOutput.close();

            if (data != null && data.length > 0)
                return data;
        }catch(Exception ex){
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Returns false when there is no active network, true when it is connected or still
     * connecting.
     */
    public static boolean isOnline(Context inContext) {
        ConnectivityManager cm =
                (ConnectivityManager) inContext.getSystemService(inContext.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public static byte[] getBytesFromBitmap(Bitmap bitmapPicture) {
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        // JPEG at quality 70, compressed into memory only.
        bitmapPicture.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayBitmapStream);
        return byteArrayBitmapStream.toByteArray();
    }
}
