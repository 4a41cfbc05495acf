/*
 * Runs shell commands by starting one su or sh process and writing each command as a line to its
 * stdin, followed by exit. It then optionally reads stdout and stderr to the end and waits for the
 * exit code. execCommand is the single-command form and always collects output. Results come back
 * in CommandResult, where exit code -1 means no exit status was obtained.
 */
package device.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShellUtil {

    /**
     * Outcome of one run: exitCode is -1 when no exit status was obtained, and output and
     * errorOutput join lines without separators, or are null when output was not collected.
     */
    public static class CommandResult {
        public int exitCode;
        public String output;
        public String errorOutput;

        public CommandResult(int exitCode, String output, String errorOutput) {
            this.exitCode = exitCode;
            this.output = output;
            this.errorOutput = errorOutput;
        }
    }

    public static CommandResult execCommand(String command, boolean isRooted) {
        return execCommands(new String[]{command}, isRooted, true);
    }

    public static CommandResult execCommands(String[] commands, boolean isRooted, boolean collectOutput) {
        int result = -1;
        // Null or empty input returns exit code -1 without starting a process.
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec(isRooted ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped; an array holding only nulls still starts a shell that
                // just exits.
                if (command == null) continue;
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // Sending exit lets the shell end after the commands, so the reads below reach end of
            // stream and waitFor returns.
            os.writeBytes("exit\n");
            os.flush();
            // stdout is drained fully before stderr. Line breaks are dropped, so lines a and b
            // come back as ab.
            if (collectOutput) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
                successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
                errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                String s;
                while ((s = successResult.readLine()) != null) successMsg.append(s);
                while ((s = errorResult.readLine()) != null) errorMsg.append(s);
            }
            result = process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) os.close();
                if (successResult != null) successResult.close();
                if (errorResult != null) errorResult.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // On the normal path destroy runs after waitFor, so it only matters when an exception
            // left the process running.
            if (process != null) process.destroy();
        }
        return new CommandResult(
                result,
                successMsg == null ? null : successMsg.toString(),
                errorMsg == null ? null : errorMsg.toString()
        );
    }

}
