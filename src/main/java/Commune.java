/*
 * Turns one split CSV row of a commune's election results into fields and stores it as one
 * document in the "commune" collection of the local MongoDB "openData" database. The connection
 * lives in static fields shared by every instance, so connect must run before any insert and close
 * after the last one, since insert after close hits a null database.
 */
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;

import java.util.HashMap;
import java.util.Map;

public class Commune {
	
	private int codeCommune;
	private String nomCommune;
	private String codeDepartement;
	private String nomDepartement;
	private int inscrits;
	private int abstentions;
	private int votants;
	private int blancs;
	private int nuls;
	private HashMap<String, Integer> mapVoix;
	private static MongoClient mongoClient;
	private static DB db;
	
	public static void connect(){
		mongoClient = new MongoClient("localhost");
		db = mongoClient.getDB("openData");
	}
	
	public static void close(){
		mongoClient.close();
		mongoClient = null;
		db = null;
	}
	
	public Commune(String[] tabParser){
		this.codeDepartement = tabParser[0];
		this.nomDepartement = tabParser[1];
		// Integer.parseInt throws NumberFormatException if a numeric column is not a plain
		// integer.
		this.codeCommune = Integer.parseInt(tabParser[2]);
		this.nomCommune = tabParser[3];
		this.inscrits = Integer.parseInt(tabParser[4]);
		this.abstentions = Integer.parseInt(tabParser[5]);
		this.votants = Integer.parseInt(tabParser[6]);
		this.blancs = Integer.parseInt(tabParser[7]);
		this.nuls = Integer.parseInt(tabParser[8]);
		this.mapVoix = new HashMap<String, Integer>();
		// Remaining columns come in pairs: list name, vote count
		for(int i = 9; i < tabParser.length; i+=2){
			// A 13-column row gives pairs at 9–10 and 11–12; an odd trailing column makes i+1
			// overrun, and a repeated list name keeps only its last count.
			this.mapVoix.put(tabParser[i], Integer.parseInt(tabParser[i+1]));
		}
	}
	
	public void insert(){
		BasicDBObject document = new BasicDBObject();
		// The department and commune codes make the document key, so inserting the same commune twice is rejected.
		document.append("_id", codeDepartement + "-" + codeCommune);
		document.append("nomC", nomCommune);
		document.append("idD", codeDepartement);
		document.append("nomD", nomDepartement);
		document.append("ins", inscrits);
		document.append("abs", abstentions);
		document.append("vot", votants);
		document.append("blc", blancs);
		document.append("nul", nuls);
		// Entries follow HashMap iteration order, so stored order need not match the CSV.
		BasicDBList arrayVoix = new BasicDBList();
		for (Map.Entry<String, Integer> entry : mapVoix.entrySet()) {
			arrayVoix.add(new BasicDBObject("nomP", entry.getKey()).append("nbrV", entry.getValue()));
		}
		document.append("liste", arrayVoix);
		db.getCollection("commune").insert(document);
	}
	
	public void printInfoGlobales(){
		System.out.println(codeDepartement+" "+nomDepartement+" "+codeCommune+" "+nomCommune+" "+inscrits+" "+abstentions+" "+votants+" "+blancs+" "+nuls);
	}
}
