package com.hzy.libp7zip;

import java.io.IOException;

/**
 * Stand-in for the native 7-Zip library: hands the command line to the host's 7z (Debian's
 * p7zip-full) through sh, which keeps its single-quoted paths whole, and returns its exit code.
 */
public class P7ZipApi {
    public static int executeCommand(String command) {
        try {
            return new ProcessBuilder("sh", "-c", command).inheritIO().start().waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
