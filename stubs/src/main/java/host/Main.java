// Stand-in host's start (not the real server): runs the console on a run folder, one action a line from standard input.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class Main {

    public static void main(String[] args) throws IOException {
        File runDir = new File(args.length > 0 ? args[0] : "run");
        Console console = new Console(runDir, System.out);
        console.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!console.isStopped() && (line = in.readLine()) != null) {
            console.execute(line);
        }
        console.stop();
        System.out.flush();
        System.exit(0);
    }
}
