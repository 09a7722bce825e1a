/*
 * Loads a delimited text resource into memory and serves it as a DataSource. initialize must run
 * first: it reads the whole resource from a URL or a file path and splits it into non-blank lines.
 * It takes the separator and column names from the header, flags the categorical columns and fills
 * one Table. Later calls read from that Table. getNextRow steps a row cursor through it, projected
 * through colIndices, and getAggregatedTable groups its rows into a new Table with a count column.
 */
package com.h2o.data;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a delimited text file (comma, or tab when the header holds one) into a Table.
 * The first line holds the column names.
 */
public class FileDataSource extends DataSource
{
	/**
	 * The header cells as Formatter split them; initialize also stores this same array in
	 * colNames.
	 */
	private String[] fileHeader;
	private Table table;
	/**
	 * Row cursor for getNextRow; only getNextRow advances it, so the rows can be streamed once per
	 * instance.
	 */
	private int nextRow = 0;
	
	public FileDataSource(String uri)
	{
		this.uri = uri;
	}
	
	@Override
	public void initialize() throws Exception
	{
		String text;
		// The whole resource is read into memory and decoded as UTF-8 before any parsing.
		try (InputStream in = open()) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		List<String> lines = new ArrayList<String>();
		// The pattern accepts both \n and \r\n endings, and whitespace-only lines are dropped, so
		// an input with no non-blank line fails at lines.get(0) below.
		for (String line : text.split("\\r?\n")) {
			if (line.trim().length() > 0) lines.add(line);
		}
		String header = lines.get(0);
		// One tab anywhere in the header switches the whole file to tabs, so commas inside names
		// are then kept, as in "c,d".
		String separator = header.contains("\t") ? "\t" : ",";
		// The limit -1 keeps trailing empty fields, so "a,b," counts three columns and every
		// record is split to that width.
		int numberOfColumns = header.split(separator, -1).length;
		fileHeader = Formatter.splitRecord(header, true, separator, numberOfColumns);
		colNames = fileHeader;
		
		// A column is categorical when any cell, other than a missing-value symbol, is not a number.
		List<String[]> records = new ArrayList<String[]>();
		boolean[] isCategorical = new boolean[numberOfColumns];
		for (String line : lines.subList(1, lines.size())) {
			String[] record = Formatter.splitRecord(line, true, separator, numberOfColumns);
			for (int j = 0; j < numberOfColumns; j++) {
				// A missing-value symbol becomes "" before the row is stored, and it never makes a
				// column categorical.
				if (Formatter.isMissingValueSymbol(record[j])) record[j] = "";
				else if (Formatter.parseNumber(record[j]).equals("categorical")) isCategorical[j] = true;
			}
			records.add(record);
		}
		// No row names; the last argument is -1 here, while getAggregatedTable passes the index of
		// its members_count column.
		table = new Table(null, colNames, isCategorical, -1);
		for (String[] record : records) table.addRow(record);
		// The header and blank lines are not counted.
		numRowsRead = records.size();
	}
	
	private InputStream open() throws Exception
	{
		try {
			// A string with no known protocol throws MalformedURLException and is then opened as a
			// local path.
			return new URL(uri).openStream();
		}
		catch (MalformedURLException e) {
			return Files.newInputStream(Paths.get(uri));
		}
	}

	@Override
	public boolean[] isCategorical()
	{
		return table.isCategorical();
	}

	@Override
	public int getNumRows()
	{
		return table.getNumRows();
	}

	@Override
	public int getNumCols()
	{
		return colNames.length;
	}

	@Override
	public String[] getColNames()
	{
		return colNames;
	}

	@Override
	public List<String> getNextRow()
	{
		// null marks the end of the rows.
		if (nextRow >= table.getNumRows()) return null;
		List<String> row = new ArrayList<String>();
		// colIndices is read on every call, so changing it between calls changes the columns of
		// later rows but not the cursor position.
		int n = colIndices == null ? getNumCols() : colIndices.length;
		for (int j = 0; j < n; j++) row.add(table.getStringValue(nextRow, colIndices == null ? j : colIndices[j]));
		nextRow++;
		return row;
	}

	@Override
	public double[] getDataLimits(int colIndex)
	{
		return table.getDataLimits(colIndex);
	}

	@Override
	public int getNumValues(int colIndex)
	{
		// For a categorical column this is the number of its categories.
		if (table.isCategorical[colIndex]) return table.getCategories(colIndex).length;
		return table.getNumValues(colIndex);
	}

	@Override
	public int getColIndex(String colName)
	{
		return table.getColIndex(colName);
	}

	@Override
	public void close()
	{
		// After this, every method that reaches the table throws NullPointerException.
		table = null;
	}

	@Override
	public String getUri()
	{
		return uri;
	}

	@Override
	public String[] getFileHeader()
	{
		return fileHeader;
	}

	/**
	 * One row per distinct combination of the chosen cells, in first-seen order, with a trailing
	 * members_count column that sums the source rows' positive counts.
	 */
	@Override
	public Table getAggregatedTable(int[] colIndices)
	{
		// null means every column, in file order.
		if (colIndices == null) {
			colIndices = new int[getNumCols()];
			for (int j = 0; j < colIndices.length; j++) colIndices[j] = j;
		}
		int n = colIndices.length;
		String[] names = new String[n + 1];
		boolean[] isCategorical = new boolean[n + 1];
		for (int j = 0; j < n; j++) {
			names[j] = colNames[colIndices[j]];
			// The members_count slot keeps the default false.
			isCategorical[j] = table.isCategorical[colIndices[j]];
		}
		names[n] = "members_count";
		
		Map<List<String>, Double> counts = new LinkedHashMap<List<String>, Double>();
		for (int i = 0; i < table.getNumRows(); i++) {
			double count = table.getCount(i);
			// The negated test also skips NaN counts, along with zero and negative ones. With
			// counts 2, 0, 3, -1 for groups a, b, a, b, group b gets no row at all.
			if (!(count > 0)) continue;
			String[] cells = new String[n];
			for (int j = 0; j < n; j++) cells[j] = table.getStringValue(i, colIndices[j]);
			// The List key compares by content, so equal cell tuples merge, and LinkedHashMap
			// keeps them in first-seen order.
			counts.merge(Arrays.asList(cells), count, Double::sum);
		}
		Table aggregated = new Table(null, names, isCategorical, n);
		for (Map.Entry<List<String>, Double> entry : counts.entrySet()) {
			// The array is one longer than the list, so toArray sets the slot after the cells to
			// null; the next line overwrites it.
			String[] row = entry.getKey().toArray(new String[n + 1]);
			// Double.toString renders the summed count, for example "5.0".
			row[n] = entry.getValue().toString();
			aggregated.addRow(row);
		}
		return aggregated;
	}
}
