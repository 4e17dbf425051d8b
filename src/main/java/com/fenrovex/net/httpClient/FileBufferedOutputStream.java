/*
 * Spools an HTTP request body into a temporary file so that its size is known before anything is
 * sent. The constructor turns the given directory into a native path and creates a file there with
 * a random numeric name. The write methods append to that file. close() then closes the file and
 * takes the output stream from the HttpConnection. It writes a Content-Length header with the
 * file's size and the blank line that ends the headers, copies the file to the stream, and deletes
 * the file. Writes are accepted only when the file was created; a failed write or flush deletes
 * the file and rethrows.
 */
package com.fenrovex.net.httpClient;

import static com.fenrovex.net.httpClient.HTTPClientErrorMessages.FAILED_TO_CREATE_TMP_FILE;
import static com.fenrovex.net.httpClient.HttpClientException.STREAM_HAS_BEEN_CLOSED;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

/**
 * このクラスに対して書き込みが発生した場合
 * 指定されたストリームに対する書き込み動作は
 * 正しく動かない（HTTPプロトコルに[Content-Length]は必須項目ので）
 * ので、一時的にデータを保存するクラスを提供しこの問題を
 * 回避する
 */
public class FileBufferedOutputStream
    extends OutputStream
    implements HttpConstants {

    /**
     * The network destination. requestFinished fills it from the connection just before the
     * buffered body is copied.
     */
    private OutputStream _out;
    /**
     * Set only after a complete send in requestFinished. Once it is true, close returns at once,
     * so a second close sends nothing.
     */
    private boolean _closed;
    private String _steamBufferFiePath;
    private String _steamBufferFieName;
    private File _bufFile;
    private FileOutputStream _fout;
    /**
     * Chunk size in bytes for copying the temp file to the network: a 10000-byte body goes out as
     * 4096, 4096 and 1808.
     */
    private static int BUFLENGTH = 4096;
    /**
     * Shared by every instance and seeded once from the clock when the class loads; it supplies
     * the temp file names.
     */
    private static Random rand = new Random(System.currentTimeMillis());
    /**
     * Gate for all writes and for requestFinished. It becomes true only when createNewFile
     * succeeded and the FileOutputStream opened.
     */
    private boolean _FileCreated = false;
    private char FS = File.separatorChar;
    /**
     * The directory from the constructor, with native separators and exactly one trailing
     * separator, so a file name can be appended directly.
     */
    private String _regedFilePath;
    /**
     * Asked for its output stream only in requestFinished, after every write has gone to the file.
     */
    private HttpConnection _connection;

    /**
     * With a null path no file is made and _FileCreated stays false, so every later write, and the
     * first close, throws FAILED_TO_CREATE_TMP_FILE. Otherwise, on a Unix-style system, a
     * directory such as "tmp/spool" gives "tmp/spool/" followed by a numeric name such as
     * "4821937".
     */
    public FileBufferedOutputStream(HttpConnection con, String path) throws IOException {
        _steamBufferFiePath = path;

        _connection = con;

        // 指定されたパスを登録する
        if(_steamBufferFiePath != null) {
            _regedFilePath = regPath(_steamBufferFiePath);
            File tempFile = null;

            // 名前の存在をチェックする
            try {
                while(true) {
                    _steamBufferFieName =
                        String.valueOf(rand.nextInt(99999999));
                    // createNewFile below creates the file only if it is absent and returns false
                    // when the name is taken. The loop therefore repeats until it finds an unused
                    // name, and an I/O failure leaves the loop by exception.
                    _bufFile = new File(_regedFilePath + _steamBufferFieName);
                    // 一時データを格納するのファイルを作成する、存在しな
                    // い場合成功、存在の場合falseが返る
                    if(_bufFile.createNewFile()) {
                        // ファイルが正しく作成された
                        _FileCreated = true;
                        _fout = new FileOutputStream(_bufFile);
                        break;
                    }
                }
            } catch(Exception ex) {
                // Removes a file that was created but could not be opened for writing. The inner
                // catch keeps a failed delete from hiding the IOException thrown next, which
                // carries only FAILED_TO_CREATE_TMP_FILE.
                try {
                    _bufFile.delete();
                } catch(Exception e) {}
                _FileCreated = false;
                throw new IOException(FAILED_TO_CREATE_TMP_FILE);
            }
        }

    }

    /**
     * '/'をSystem依存
     */
    private String regPath(String path) {
        if(path == null) {
            return null;
        }
        // Turns every '/' and '\' into the platform separator and then adds one at the end if
        // missing; on Windows, a/b\c becomes a\b\c\. An empty path reaches charAt(-1) and throws
        // StringIndexOutOfBoundsException.
        StringBuffer buf = new StringBuffer(path);
        char tempChar;
        for(int i = 0; i < buf.length(); i++) {
            tempChar = buf.charAt(i);
            if(tempChar == '/' || tempChar == '\\') {
                buf.setCharAt(i, FS);
            }
        }
        // 最後は区切り文字
        if(buf.charAt(buf.length() - 1) != FS) {
            buf.append(FS);
        }
        return buf.toString();
    }

    /**
     * '/'をSystem依存
     */
    private String createPath(String path) {
        if(path == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer(path);
        // Takes the text after the first '@' of this object's toString() and appends it to the
        // normalized path. With the default Object.toString, that text is the hash code in hex.
        // With no '@', the index stays 0 and only the first character is dropped.
        StringBuffer classBuf = new StringBuffer(toString());
        char tempChar;
        int i;
        int classNameStartPosition = 0;
        String classImplName;
        for(i = 0; i < classBuf.length(); i++) {
            tempChar = classBuf.charAt(i);
            if(tempChar == '@') {
                classNameStartPosition = i;
                break;
            }

        }

        classImplName = classBuf.substring(classNameStartPosition + 1);
        for(i = 0; i < buf.length(); i++) {
            tempChar = buf.charAt(i);
            if(tempChar == '/' || tempChar == '\\') {
                buf.setCharAt(i, FS);
            }
        }
        // 最後は区切り文字
        if(buf.charAt(buf.length() - 1) != FS) {
            buf.append(FS);
        }
        buf.append(classImplName);
        return buf.toString();
    }

    /**
     * Each write overload needs a created file. If writing to the file throws an IOException, the
     * method closes the file, deletes it and rethrows, so the partly spooled body is lost and
     * nothing reaches the network.
     */
    public void write(byte b[]) throws IOException {
        if (!_FileCreated) {
            throw new IOException(FAILED_TO_CREATE_TMP_FILE);
        }

        try {
            _fout.write(b);
        } catch(IOException ex) {
            // 発生した例外処理
            if ( _fout != null ) {
                try {
                    _fout.close();
                }
                catch(IOException e) {
                }
            }
            // 書き込み操作に問題が発生した場合、
            // 一時保存データを無視するのでファイルを削除する
            _bufFile.delete();
            throw ex;
        }
    }

    /**
     * Same rules as write(byte[]). off and len go straight to FileOutputStream, which checks their
     * range.
     */
    public void write(byte b[], int off, int len) throws IOException {
        if (!_FileCreated) {
            throw new IOException(FAILED_TO_CREATE_TMP_FILE);
        }

        try {
            _fout.write(b, off, len);
        } catch(IOException ex) {
            // 発生した例外処理
            if ( _fout != null ) {
                try {
                    _fout.close();
                }
                catch(IOException e) {
                }
            }
            // 書き込み操作に問題が発生した場合、
            // 一時保存データを無視するのでファイルを削除する
            _bufFile.delete();
            throw ex;
        }
    }

    /**
     * Writes the low eight bits of b into the temp file, as OutputStream defines.
     */
    public void write(int b) throws IOException {
        if (!_FileCreated) {
            throw new IOException(FAILED_TO_CREATE_TMP_FILE);
        }

        try {
            _fout.write(b);
        } catch(IOException ex) {
            // 発生した例外処理
            if ( _fout != null ) {
                try {
                    _fout.close();
                }
                catch(IOException e) {
                }
            }
            // 書き込み操作に問題が発生した場合、
            // 一時保存データを無視するのでファイルを削除する
            _bufFile.delete();
            throw ex;
        }
    }

    /**
     * Flushes only the temp file; nothing goes to the connection until close.
     */
    public void flush() throws IOException {
        try {
            _fout.flush();
        } catch(IOException ex) {
            // 発生した例外処理
            if ( _fout != null ) {
                try {
                    _fout.close();
                }
                catch(IOException e) {
                }
            }
            // 書き込み操作に問題が発生した場合、
            // 一時保存データを無視するのでファイルを削除する
            _bufFile.delete();
            throw ex;
        }
    }

    /**
     * The first call sends the body through requestFinished. The finally block deletes the temp
     * file whether sending succeeded or failed, and later calls return without sending.
     */
    public void close() throws IOException {
        try{
            if ( _closed ) {
                return;
            } else {
                // クローズ時にバッファー済みデータを送信する
                requestFinished();
            }
        } catch(IOException ex) {
            if (_bufFile != null) {
                _bufFile.delete();
            }
            throw ex;
        } finally {
            // 保存されたデータを破棄する
            if (_bufFile != null) {
                _bufFile.delete();
            }
        }
    }

    // リクエスト送信区切り
    private void requestFinished() throws IOException {
        // Reached only through close, which has already returned when _closed is set.
        if ( _closed ) {
            throw new IOException(STREAM_HAS_BEEN_CLOSED);
        }
        if (!_FileCreated) {
            throw new IOException(FAILED_TO_CREATE_TMP_FILE);
        }

        // Order matters: _fout is closed first so that every byte is on disk before
        // _bufFile.length() is read for Content-Length.
        _fout.close();
        // Replaces any stream passed to setOutputStream.
        _out = _connection.getOutputStream();

        sendBufferedData();
        // Set only after the body has been copied without error; if sending throws, it stays
        // false.
        _closed = true;
        _out.flush();
    }

    void setOutputStream(OutputStream out) {
        _out = out;
    }

    /**
     * バッファー済みデータ送信する。
     */
    private void sendBufferedData() throws IOException {
        // Content-Lengthを追加
        StringBuffer lengthHeader =
            new StringBuffer(HttpConstants.CONTENT_LENGTH_HEADER);
        lengthHeader.append(HttpConstants.COLON);
        lengthHeader.append(HttpConstants.SP);
        // Length of the closed file: a 1500-byte body gives "Content-Length: 1500" followed by
        // CRLF.
        lengthHeader.append(_bufFile.length());
        lengthHeader.append(HttpConstants.CRLF);

        // 指定されたOutputStreamに送信
        this._out.write(lengthHeader.toString().getBytes());
        // This second CRLF is the empty line that ends the header block. Any other headers must
        // therefore already be on the connection's stream, and the body follows directly.
        this._out.write(CRLF.getBytes());

        // バッファーデータ送信
        FileInputStream in = new FileInputStream(_bufFile);

        byte[] buf = new byte[BUFLENGTH];
        int bytesRead;

        try {
            // read returns -1 only at end of file; each pass forwards exactly the bytes just read,
            // up to 4096.
            while ((bytesRead = in.read(buf)) != -1) {
                _out.write(buf, 0, bytesRead);
            }
        } finally {
            // Closes the input file even when a network write throws, so close can then delete it.
            in.close();
        }
    }
}
