/*
 * Runs an external command in a given working directory and collects its standard output as lines.
 * The output is read fully, then the process is awaited, and it is destroyed in every case.
 * Exceptions from starting, reading or waiting reach the caller.
 */
package app.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ShellUtil {
    public static List<String> execCommand(String cmd, File path) throws Exception {
        List<String> info = new ArrayList<>();
        Process exeShellProcess = null;
        BufferedReader reader = null;
        try {
            // The command string is split on whitespace into arguments with no shell, so quotes
            // and pipes are not interpreted. A null env inherits the current environment, and a
            // null path keeps the current directory.
            exeShellProcess = Runtime.getRuntime().exec(cmd,null,path);
            // Only standard output is read; standard error is not consumed.
            reader = new BufferedReader(new InputStreamReader(exeShellProcess.getInputStream(), "UTF-8"));
            String line;
            while((line=reader.readLine()) != null) {
                info.add(line);
            }
            // 先读完输出再等待进程结束，避免输出缓冲区写满后阻塞
            exeShellProcess.waitFor();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (exeShellProcess != null) {
                // This runs even after an exception, so no child process is left behind.
                exeShellProcess.destroy();
            }
        }
        //移除第一行输出
        if (!info.isEmpty()) {
            info.remove(0);
        }
        return info;
    }
}
