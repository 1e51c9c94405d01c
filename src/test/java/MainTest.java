/*
 * Runs Main.main against CSV files while an in-memory MongoDB server, bound on the default port
 * before each test and shut down after, backs openData.commune; each test then checks console
 * output and stored documents.
 */
import static org.junit.Assert.*;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.DuplicateKeyException;
import com.mongodb.MongoClient;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MainTest {
	
	private MongoServer server;
	private MongoClient client;
	private DBCollection commune;
	
	@Before
	public void start(){
		server = new MongoServer(new MemoryBackend());
		server.bind("localhost", 27017);
		client = new MongoClient("localhost");
		commune = client.getDB("openData").getCollection("commune");
	}
	
	@After
	public void stop(){
		client.close();
		server.shutdownNow();
	}
	
	@Test
	public void chargeLesCommunes() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Autoflush keeps every printed line in the buffer; the finally restores System.out even
		// when main throws.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			Main.main(new String[]{"src/test/resources/communes.csv"});
		} finally {
			System.setOut(console);
		}
		assertEquals("01 Ain 1 L'Abergement-Clémenciat 598 223 375 4 8\n2A Corse-du-Sud 1 Afa 2500 1100 1400 20 15\n", out.toString("UTF-8"));
		assertEquals(2, commune.count());
		// A bare string matches _id, built from department code and commune number, e.g. 01 and 1
		// give 01-1.
		DBObject doc = commune.findOne("01-1");
		// Removing liste and comparing it as a set ignores list order and leaves only scalar
		// fields for the exact check below.
		assertEquals(Set.of(BasicDBObject.parse("{nomP: 'Liste A', nbrV: 200}"), BasicDBObject.parse("{nomP: 'Liste B', nbrV: 163}")), new HashSet<>((List<?>) doc.removeField("liste")));
		assertEquals(BasicDBObject.parse("{_id: '01-1', nomC: \"L'Abergement-Clémenciat\", idD: '01', nomD: 'Ain', ins: 598, abs: 223, vot: 375, blc: 4, nul: 8}"), doc);
		assertEquals(BasicDBObject.parse("{_id: '2A-1', nomC: 'Afa', idD: '2A', nomD: 'Corse-du-Sud', ins: 2500, abs: 1100, vot: 1400, blc: 20, nul: 15, liste: [{nomP: 'Liste C', nbrV: 1365}]}"), commune.findOne("2A-1"));
	}
	
	@Test
	public void rejetteUneCommuneEnDouble() throws Exception {
		Path csv = Files.writeString(Path.of("target/double.csv"), "entête\n01;Ain;1;Premier;9;0;9;0;0\n01;Ain;1;Second;9;0;9;0;0\n");
		// Both rows map to _id 01-1, so the second insert fails and the exception escapes main,
		// leaving the first document.
		assertThrows(DuplicateKeyException.class, () -> Main.main(new String[]{csv.toString()}));
		assertEquals("Premier", commune.findOne("01-1").get("nomC"));
	}
	
	@Test
	public void ignoreUnFichierAbsent(){
		// A missing file throws nothing and stores nothing.
		Main.main(new String[]{"absent.csv"});
		assertEquals(0, commune.count());
	}
}
