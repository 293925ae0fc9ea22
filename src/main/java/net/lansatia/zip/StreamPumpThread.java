/*
 * Copies a process's input stream into a shared StringBuilder on its own thread, decoding with the
 * platform's file-name encoding and optionally echoing each chunk to standard output. The owning
 * CommandRunner supplies the process field checked before every read and the errors builder that
 * receives any exception message.
 */
package net.lansatia.zip;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.commons.io.IOUtils;

class StreamPumpThread implements Runnable {
    InputStream input;
    StringBuilder output;
    char[] buffer;
    boolean echo;

    final CommandRunner owner;

    StreamPumpThread(CommandRunner cm, InputStream input,
            StringBuilder output, boolean echo) {
        owner = cm;
        buffer = new char[4096];
        this.input = input;
        this.output = output;
        this.echo = echo;
    }

    @Override
    public void run() {
        try {
            int length = 0;
            // When the reported encoding is Cp1252, GBK is used for decoding instead.
            String ct = System.getProperty("sun.jnu.encoding");
            if (ct.equals("Cp1252")) {
                ct = "GBK";
            }

            Reader reader = new InputStreamReader(input, ct);
            // Reading stops once the owner's process is null or IOUtils.read returns 0, which
            // happens only at end of stream because it otherwise keeps reading until the 4096-char
            // buffer is full.
            while ((owner.process != null)
                    && (length = IOUtils.read(reader, buffer)) > 0) {
                String str = new String(buffer, 0, length);
                output.append(str);
                if (echo) {
                    System.out.println(str);
                }
            }
        } catch (Exception e) {
            owner.errors.append(e.getMessage());
        }
    }

}
