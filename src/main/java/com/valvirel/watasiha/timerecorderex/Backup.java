/*
 * Copies the app's SQLite databases into a time-stamped folder under external storage and copies
 * them back. The items and folders databases are handled first, then one database per year up to
 * the current year, and each database is copied together with its "-journal" file. createBackup
 * deletes its folder and shows a failure toast if any required copy fails; loadBackup tries every
 * file and reports whether all of them succeeded. Recorder supplies the source paths and the
 * shared sqLiteDatabase field.
 */
package com.valvirel.watasiha.timerecorderex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Backup{

    private static Backup instance = null;
    private static final String packageName = "com.valvirel.watasiha.timerecorderex";
    private static final String backupFolderName = "/Android/data/" + packageName + "/files/backup/";
    /**
     * Resolved once, when the class loads, from the external storage root.
     */
    public static final String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + backupFolderName;

    public static Backup getInstance(){
        return instance == null ? new Backup() : instance;
    }

    /**
     * Returns false when a file of the backup could not be copied back; the other files are still
     * copied.
     */
    public boolean loadBackup(Context context, String dateTime) {

        Recorder.getInstance().clearDbFiles();
        // The copy call comes before && result so that an earlier failure does not skip later
        // files.
        boolean result = loadFile(dateTime, "items.db");
        result = loadFile(dateTime, "folders.db") && result;

        // The loop runs through the current year, because the bound is current_year + 1.
        for (int year = 2016, current_year = Time.getCurrentYear() ; year < current_year + 1 ; year++) {
            result = loadFile(dateTime, getFileNameOfYear(year)) && result;
        }

        Recorder.getInstance().addColumnIfDontExist();
        Recorder.getInstance().deleteWidget();//消しておかないとおそらくリソースを探しに行って存在しないのでエラーが出る
        Recorder.getInstance().showAllWidgetsDeleted(context);
        return result;
    }

    private boolean loadFile(String dateTime, String fileName) {
        // Copies, for example, "items.db" and then "items.db-journal"; the journal is attempted
        // even when the main file fails.
        boolean result = fileCopy(getBackupDir(dateTime) + fileName, Recorder.path + fileName);
        return fileCopy(getBackupDir(dateTime) + fileName + "-journal", Recorder.path + fileName + "-journal") && result;
    }

    /**
     * Returns true only when the items, the folders and every year database were copied.
     */
    public boolean createBackup(Context context) {

        boolean result;
        boolean copied;
        String dateTime = Time.getJoinedTime(Time.getCurrentTime());

        // Each database is opened only to get its path, then closed before the next open, because
        // the static field is reused.
        Recorder.sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(Recorder.items, null);
        // Because of &&, the journal is copied only if the main file copied.
        copied = fileCopy(Recorder.sqLiteDatabase.getPath(), getBackupDir(dateTime) + "items.db")
                && fileCopy(Recorder.sqLiteDatabase.getPath() + "-journal", getBackupDir(dateTime) + "items.db-journal");
        Recorder.sqLiteDatabase.close();

        Recorder.sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(Recorder.folders, null);
        // If items failed, the folders copy is skipped entirely.
        copied = copied && fileCopy(Recorder.sqLiteDatabase.getPath(), getBackupDir(dateTime) + "folders.db")
                && fileCopy(Recorder.sqLiteDatabase.getPath() + "-journal", getBackupDir(dateTime) + "folders.db-journal");
        Recorder.sqLiteDatabase.close();

        result = false;

        // result stays false when no year database exists, and then, as when the items or folders
        // failed to copy, the backup is reported as failed and deleted.
        for (int year = 2016, current_year = Time.getCurrentYear() ; year < current_year + 1 ; year++) {
            // Years without a database are skipped and leave result unchanged.
            if (Recorder.getInstance().databaseExist(Recorder.getRecordDBName(year))) {
                Recorder.sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(Recorder.getRecordDBName(year), null);
                // result is overwritten for each existing year; the break keeps a failure from
                // being replaced by a later success.
                result = fileCopy(Recorder.sqLiteDatabase.getPath(), getBackupDir(dateTime) + getFileNameOfYear(year))
                        && fileCopy(Recorder.sqLiteDatabase.getPath() + "-journal", getBackupDir(dateTime) + getFileNameOfYear(year) + "-journal");
                Recorder.sqLiteDatabase.close();
                if (!result) {
                    break;
                }
            }
        }

        result = result && copied;
        if (result) {
            Toast.makeText(context, context.getString(R.string.backup_created) + "\n" + getBackupDir(dateTime), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, context.getString(R.string.failed_creating_backup), Toast.LENGTH_LONG).show();
            // getBackupDir ends with "/", so the last character is dropped before the folder is
            // deleted.
            deleteDir(new File(getBackupDir(dateTime).substring(0, getBackupDir(dateTime).length() - 1)));
        }
        return result;
    }

    private String getBackupDir(String dateTime) {
        return dir + dateTime + "/";
    }

    private String getFileNameOfYear(int year) {
        return "year" + year + ".db";
    }

    /**
     * Deletes depth-first, because File.delete fails on a directory that still has children.
     */
    private void deleteDir(File dir) {
        Log.e("deleteDir", dir.getPath());
        // 指定したファイル(ディレクトリ)が存在した場合
        if (dir.exists()) {
            // ファイルの場合
            if (dir.isFile()) {
                if (dir.delete()) {
                    System.out.println("ファイル削除");
                }
                // ディレクトリの場合
            } else if (dir.isDirectory()) {
                // ファイルの一覧
                File[] files = dir.listFiles();

                // 全ての子ファイルを削除する
                for (int i = 0; i < files.length; i++) {
                    deleteDir(files[i]);
                }

                // ディレクトリを削除する
                if (dir.delete()) {
                    System.out.println("ディレクトリ削除成功");
                } else {
                    System.out.println("ディレクトリ削除失敗");
                }
            }
            // 指定したファイル(ディレクトリ?)が存在しない場合
        } else {
            System.out.println("ディレクトリが存在しない");
        }
    }

    /**
     * A missing source counts as success, so a database without a journal file does not fail the
     * backup. The destination is overwritten in 4 KiB chunks after its parent folders are created.
     */
    private boolean fileCopy(String copyFromPath, String copyToPath) {

        File copyFrom = new File(copyFromPath);
        File copyTo   = new File(copyToPath);

        if(copyFrom.exists()) {
            if(!copyTo.exists()) {
                copyTo.getParentFile().mkdirs();
            }
            try (FileInputStream  inputStream  = new FileInputStream( copyFrom );
                 FileOutputStream outputStream = new FileOutputStream( copyTo   )) {
                byte[] buffer = new byte[1024 * 4];
                int size = 0;
                while ((size = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, size);
                }
                outputStream.flush();
                return true;
            } catch ( Exception e ) {
                // Any I/O failure returns false. The streams are closed on this path too.
                return false;
            }
        } else {
            return true;
        }
    }

    public static final boolean isMountSDCard(){
        // Only MEDIA_MOUNTED, which means read and write access, returns true; read-only or
        // removed storage returns false.
        String state = Environment.getExternalStorageState();
        if(state.equals(Environment.MEDIA_MOUNTED)){
            return true;
        }
        return false;
    }
}
