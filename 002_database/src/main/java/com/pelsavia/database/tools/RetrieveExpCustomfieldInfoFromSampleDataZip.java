/*
 * Reads custom-field definitions from a zip of sample data in which each table is an entry named
 * <table>.xml holding ROW elements whose attributes carry the column values. The constructor picks
 * where the zip comes from through a ZipStreamOpenner: a classpath resource derived from a connect
 * string and SchemaInfo, or a plain file path. getCSDFRecords and getGCDFRecords each reopen the
 * zip through getTableDocument, parse their table and map its rows to records. The two public
 * retriever fields expose those methods through RetrieveExpCustomFieldInfo.
 */
package com.pelsavia.database.tools;

import com.pelsavia.database.common.SchemaInfo;
import com.pelsavia.database.common.connection.ConnectStringParse;
import com.pelsavia.database.common.locale.StringLocalizer;
import com.pelsavia.database.common.logging.Channel;
import com.pelsavia.database.common.logging.DBMTLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RetrieveExpCustomfieldInfoFromSampleDataZip {
	private final String m_sampleDataSource;
	private final ZipStreamOpenner m_zipStreamOpener;

	/**
	 * Delegates to the outer instance, so each getRecords call reopens and rereads the zip.
	 */
	public final RetrieveExpCustomFieldInfo<CSDFRecord> m_csdfRecordRetriever = new RetrieveExpCustomFieldInfo<CSDFRecord>() {
		@Override
		public Collection<CSDFRecord> getRecords() throws Exception {
			return getCSDFRecords();
		}
	};

	public final RetrieveExpCustomFieldInfo<GCDFRecord> m_gcdfRecordRetriever = new RetrieveExpCustomFieldInfo<GCDFRecord>() {
		@Override
		public Collection<GCDFRecord> getRecords() throws Exception {
			return getGCDFRecords();
		}
	};

	/**
	 * Loads the zip from the system classpath at a path built from the connect string's sample
	 * string and info.
	 */
	public RetrieveExpCustomfieldInfoFromSampleDataZip(String connectString, SchemaInfo info) {
		this.m_zipStreamOpener = new ResourceZipStreamOpener();
		this.m_sampleDataSource = createSampleDataSourceFromConnectStringAndSchemaInfo(
				connectString, info);
	}

	public RetrieveExpCustomfieldInfoFromSampleDataZip(String pathToSampleDataFile) {
		this.m_zipStreamOpener = new FileZipStreamOpener();
		this.m_sampleDataSource = pathToSampleDataFile;
	}

	private static String createSampleDataSourceFromConnectStringAndSchemaInfo(
			String connectString, SchemaInfo info) {
		ConnectStringParse parsedConnectString = new ConnectStringParse(
				connectString);
		// info contributes its toString text, so info "S1" and sample string "demo.zip" give
		// "sampledata/S1/demo.zip".
		return "sampledata/" + info + "/"
				+ parsedConnectString.getSampleString();
	}

	public static interface ZipStreamOpenner {
		public InputStream getZipInputStreamFromDataSource(String sampleDataSource);
	}

	public static class ResourceZipStreamOpener implements ZipStreamOpenner {
		@Override
		public InputStream getZipInputStreamFromDataSource( String sampleDataSource) {
			// Returns null when the resource is absent.
			return ClassLoader.getSystemClassLoader().getResourceAsStream(sampleDataSource);
		}
	}

	/**
	 * A missing file is printed and turned into null, not thrown.
	 */
	public static class FileZipStreamOpener implements ZipStreamOpenner {
		@Override
		public InputStream getZipInputStreamFromDataSource(String sampleDataSource) {
			try {
				return new FileInputStream(new File(sampleDataSource));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Scans entries in order and parses the first whose whole name equals tableName + ".xml",
	 * ignoring case. So "CSDF.XML" matches "csdf", but "data/csdf.xml" does not. The parser reads
	 * straight from the ZipInputStream, which is positioned at that entry's data. The stream is
	 * closed in finally on every path, and IOExceptions are logged to the user channel and
	 * rethrown.
	 */
	private Document getTableDocument(String tableName) throws ParserConfigurationException, SAXException, IOException {
		DBMTLogger.info(Channel.DEV, "The Sample Data URL is " + m_sampleDataSource);

		InputStream zipInStream = m_zipStreamOpener.getZipInputStreamFromDataSource(m_sampleDataSource);
		
		if (zipInStream == null) {
			DBMTLogger.info(Channel.DEV, "No Resource Found At " + m_sampleDataSource);
		}

		ZipInputStream zipStream = new ZipInputStream(zipInStream);
		try {
			ZipEntry zipEntry = zipStream.getNextEntry();
			final String xmlFileName = tableName + ".xml";

			while (zipEntry != null) {
				if (xmlFileName.equalsIgnoreCase(zipEntry.getName())) {
					DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
					// do not resolve external entities or DTDs from the sample data
					docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					docBuilderFactory.setExpandEntityReferences(false);
					DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
					// The finally block closes the zip only after parse has read the entry and
					// returned.
					return docBuilder.parse(new InputSource(zipStream));
				}

				zipEntry = zipStream.getNextEntry();
			}
		} catch (IOException e) {
			DBMTLogger.info(
					Channel.USER,
					StringLocalizer.get("dbmt.error.customcolumns.sample.ioexception", new String[] {
							tableName, e.getLocalizedMessage(), e.getMessage() }), e);

			System.out.println(e);
			e.printStackTrace();
			throw e;
		} finally {
			zipStream.close();
		}
		// Reached when no entry matches, so the caller gets null.
		DBMTLogger.info(
				Channel.USER,
				StringLocalizer.get("dbmt.error.customcolumns.sample.tablenotfound",
						new String[] { tableName }));

		return null;
	}

	public Collection<CSDFRecord> getCSDFRecords()
			throws ParserConfigurationException, SAXException, IOException {
		List<CSDFRecord> recordList = new ArrayList<CSDFRecord>();
		Document csdfDoc = getTableDocument("csdf");
		// A zip without the table gives a null document and an empty list.
		if (csdfDoc != null) {
			retrieveCSDFRecords(recordList, csdfDoc);
		}

		return recordList;
	}

	/**
	 * Every ROW becomes one record, in document order.
	 */
	private void retrieveCSDFRecords(List<CSDFRecord> recordList, Document csdfDoc) {
		NodeList rows = csdfDoc.getElementsByTagName("ROW");
		for (int i = 0; i < rows.getLength(); i++) {
			recordList.add(getCSDFRecordFromFields(rows.item(i)));
		}
	}

	/**
	 * Keeps only rows whose cdi_view is exactly "CNMT", case-sensitive. A ROW lacking cdi_view
	 * throws NullPointerException.
	 */
	private void retrieveGCDFRecords(List<GCDFRecord> recordList, Document gcdfDoc) {
		NodeList rows = gcdfDoc.getElementsByTagName("ROW");
		for (int i = 0; i < rows.getLength(); i++) {
			if (rows.item(i).getAttributes().getNamedItem("cdi_view").getNodeValue().equals("CNMT")) {
				recordList.add(getGCDFRecordFromFields(rows.item(i)));
			}
		}
	}

	/**
	 * Every attribute read here must be present. colno, start_column and width must be decimal
	 * integers, or a NumberFormatException propagates and the whole list is lost.
	 */
	private CSDFRecord getCSDFRecordFromFields(Node node) {
		CSDFRecord record = new CSDFRecord();
		int colNum = Integer.parseInt(node.getAttributes().getNamedItem("colno").getNodeValue());
		int startCol = Integer.parseInt(node.getAttributes().getNamedItem("start_column").getNodeValue());
		int width = Integer.parseInt(node.getAttributes().getNamedItem("width").getNodeValue());
		record.setColumnNumber(colNum);
		record.setDefinitionName(node.getAttributes().getNamedItem("definition_name").getNodeValue());
		record.setDescription(node.getAttributes().getNamedItem("description").getNodeValue());
		record.setMasterKey(node.getAttributes().getNamedItem("master_key").getNodeValue());
		record.setStartColumn(startCol);
		record.setWidth(width);
		return record;
	}

	/**
	 * cdi_length must be a decimal integer, and each named attribute must exist on the row.
	 */
	private GCDFRecord getGCDFRecordFromFields(Node node) {
		GCDFRecord record = new GCDFRecord();
		int cdiLength = Integer.parseInt(node.getAttributes().getNamedItem("cdi_length").getNodeValue());
		record.setCdiLength(cdiLength);
		record.setCdiName(node.getAttributes().getNamedItem("cdi_name").getNodeValue());
		record.setCdiTable(node.getAttributes().getNamedItem("cdi_table").getNodeValue());
		record.setCdiType(node.getAttributes().getNamedItem("cdi_type").getNodeValue());
		record.setDescription(node.getAttributes().getNamedItem("description").getNodeValue());

		return record;
	}

	/**
	 * Reads the gcdf table like getCSDFRecords does. A zip without that table yields an empty
	 * list.
	 */
	public Collection<GCDFRecord> getGCDFRecords() throws Exception {
		List<GCDFRecord> recordList = new ArrayList<GCDFRecord>();
		Document gcdfDoc = getTableDocument("gcdf");
		if (gcdfDoc != null) {
			retrieveGCDFRecords(recordList, gcdfDoc);
		}

		return recordList;
	}
}
