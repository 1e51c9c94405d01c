/**
 * Connects, parses the CSV file given as first argument, then disconnects.
 */
public class Main {
	public static void main(String[] args) {
		Commune.connect();
		ReadCSV csvReader = new ReadCSV();
		csvReader.parse(args[0]);
		Commune.close();
	}
}
