/*
 * Reads a UTF-8, semicolon-separated file and hands each data line's fields to Commune for
 * printing and storage.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ReadCSV {
	
	/**
	 * Skips the header line, then makes, prints and stores one Commune per line.
	 */
	public void parse(String path){
		try (BufferedReader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
			reader.readLine();
			String line;
			while ((line = reader.readLine()) != null) {
				Commune commune = new Commune(line.split(";"));
				commune.printInfoGlobales();
				commune.insert();
			}
		} catch (IOException e) {
			// A missing or unreadable file only logs to stderr and returns.
			System.err.println("Cannot read " + path + ": " + e);
		}
	}
}
