/*
 * Checks FileDataSource against small CSV files written to a temporary directory. It covers
 * parsing, types, limits, the row cursor and aggregation. It also covers variable selection,
 * sampling capped by the shared Globals.MAXCOLUMNS, and Table.sort.
 */
package com.h2o.data;

import com.h2o.Globals;
import com.h2o.TestData;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class FileDataSourceTest {

    @TempDir
    Path dir;

    @Test
    void readsNamesTypesLimitsAndRows() throws Exception {
        // The padded header name is trimmed, the blank line is skipped and NA is missing, which
        // leaves three rows.
        FileDataSource source = TestData.read(dir, "x, name ,n\n1.5,a,1\n\nNA,b,2\n3,a,2\n");
        assertArrayEquals(new String[]{"x", "name", "n"}, source.getColNames());
        // x stays continuous, since NA is a missing-value symbol and not a category.
        assertArrayEquals(new boolean[]{false, true, false}, source.isCategorical());
        assertEquals(3, source.getNumRows());
        // The limits skip the missing NA cell.
        assertArrayEquals(new double[]{1.5, 3}, source.getDataLimits(0));
        assertEquals(2, source.getNumValues(1));
        assertEquals(2, source.getColIndex("n"));
        assertEquals(-1, source.getColIndex("y"));
        // Numeric cells come back in double form, so "1" reads as "1.0", while "1.5" is unchanged.
        assertEquals(List.of("1.5", "a", "1.0"), source.getNextRow());
        // The cursor keeps its place, so the projection starts at the second row.
        source.colIndices = new int[]{1};
        assertEquals(List.of("b"), source.getNextRow());
        assertEquals(List.of("a"), source.getNextRow());
        assertNull(source.getNextRow());
    }

    @Test
    void headerWithTabsSplitsOnTabs() throws Exception {
        // The tab in the header makes tab the separator, so the space and comma stay inside the
        // names.
        FileDataSource source = TestData.read(dir, "a b\tc,d\n1\t2\n");
        assertArrayEquals(new String[]{"a b", "c,d"}, source.getFileHeader());
        // Column 1 holds only the value 2, so both limits are 2.
        assertArrayEquals(new double[]{2, 2}, source.getDataLimits(1));
    }

    @Test
    void aggregatesDistinctCombinationsInFirstSeenOrder() throws Exception {
        // Grouped by (x, g), the pairs (1,a) appear three times, (2,b) twice and (missing,a) once,
        // in that first-seen order.
        FileDataSource source = TestData.read(dir, "g,x,y\na,1,5\nb,2,6\na,1,7\na,,8\nb,2,9\na,1,9\n");
        Table table = source.getAggregatedTable(new int[]{1, 0});
        assertArrayEquals(new String[]{"x", "g", "members_count"}, table.getColNames());
        assertEquals(3, table.getNumRows());
        assertArrayEquals(new double[]{3, 2, 1}, table.getCounts());
        assertEquals("b", table.getStringValue(1, 1));
        assertTrue(table.isMissing(2, 0));
    }

    @Test
    void aggregationSumsPositiveMembersCounts() throws Exception {
        // members_count supplies the weights: a gets 2+3=5, b's 0 and -1 are skipped so b
        // vanishes, and c gets 1.
        FileDataSource source = TestData.read(dir, "g,members_count\na,2\nb,0\na,3\nb,-1\nc,1\n");
        Table table = source.getAggregatedTable(new int[]{0});
        assertEquals(2, table.getNumRows());
        assertArrayEquals(new double[]{5, 1}, table.getCounts());
    }

    @Test
    void choosesContinuousAndCategoricalVariables() throws Exception {
        // Members_Count in mixed case is left out of both selections.
        FileDataSource source = TestData.read(dir, "x,g,Members_Count,y,h\n1,a,2,3,b\n");
        assertArrayEquals(new int[]{0, 3}, source.chooseContinuousVariables(null));
        assertArrayEquals(new int[]{1, 4}, source.chooseCategoricalVariables(null));
        // From a name list only the continuous names are kept; g is categorical and Members_Count
        // is excluded.
        assertArrayEquals(new int[]{3}, source.chooseContinuousVariables(List.of("y", "g", "Members_Count")));
        assertArrayEquals(new int[]{4}, source.chooseCategoricalVariables(List.of("y", "h")));
        assertThrows(IllegalArgumentException.class, () -> source.chooseContinuousVariables(List.of("z")));
        // A list naming no continuous column yields null rather than an empty array.
        assertNull(source.chooseContinuousVariables(List.of("g")));
    }

    @Test
    void samplesDownToMaxColumnsInOriginalOrder() throws Exception {
        FileDataSource source = TestData.read(dir, "a,b,c,d,e,f\n1,2,3,4,5,6\n");
        // MAXCOLUMNS is shared static state, so it is saved and restored in finally.
        int saved = Globals.MAXCOLUMNS;
        Globals.MAXCOLUMNS = 3;
        try {
            int[] chosen = source.chooseContinuousVariables(null);
            assertEquals(3, chosen.length);
            assertTrue(chosen[0] < chosen[1] && chosen[1] < chosen[2]);
        } finally {
            Globals.MAXCOLUMNS = saved;
        }
    }

    @Test
    void sortMovesRowsAndRowNamesTogether() {
        // The Table is built directly with row names, so sorting can be checked to move the names
        // along with the rows.
        Table table = new Table(new String[]{"r0", "r1", "r2", "r3"}, new String[]{"x", "g"}, new boolean[]{false, true}, -1);
        for (String[] row : new String[][]{{"3", "a"}, {"", "b"}, {"1", "c"}, {"3", "d"}}) table.addRow(row);
        // The categories a to d are already in order, so no row moves.
        table.sort(1);
        assertArrayEquals(new String[]{"r0", "r1", "r2", "r3"}, table.getRowNames());
        table.sort(0);
        // x is 3, missing, 1, 3: ascending gives 1, then the two 3s in their original order, and
        // the missing cell last.
        assertArrayEquals(new String[]{"r2", "r0", "r3", "r1"}, table.getRowNames());
        assertEquals("c", table.getStringValue(0, 1));
        assertEquals("b", table.getStringValue(3, 1));
    }
}
