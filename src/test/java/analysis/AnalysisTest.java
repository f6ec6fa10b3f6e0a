package analysis;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

/**
 * Filtering, normalizing, statistics and printing, through Analysis on a data set built here.
 */
class AnalysisTest
{
    /**
     * A data set with one mask string a gene, each gene annotated with an id and a name.
     */
    static DataSet dataSet(double[][] values, String... masks)
    {
        char[][] mask = new char[values.length][];
        String[][] genes = new String[values.length][];
        for (int i = 0; i < values.length; i++)
        {
            // masks needs one string per row of values.
            mask[i] = masks[i].toCharArray();
            genes[i] = new String[] {"id" + i, "gene" + i};
        }
        // The sample count comes from the first row, so values needs at least one row; array
        // annotations stay null.
        return new DataSet(values, mask, values.length, values[0].length, genes, null);
    }

    @Test
    void filtersKeepTheirOwnBitsAndCountGenesPassingAll()
    {
        // Each filter returns how many genes pass it alone; getFilteredGeneNo counts genes passing
        // every filter applied since the last reset.
        Analysis analysis = new Analysis(dataSet(new double[][] {
            {1, 3, 2}, {5, 5, 5}, {0, 3, 6}, {1, 1.5, 3}}, "PPP", "PAA", "PPA", "AAA"), 10);

        // 60 per cent of 3 samples is 1.8, rounded to 2 present samples.
        assertEquals(2, analysis.filterNotPresentData(60));
        assertEquals(2, analysis.getFilteredGeneNo());
        // 2 of 3 samples above 1.5 is 66.67, rounded to 67 per cent; 1.5 itself is not above.
        assertEquals(3, analysis.filterLowSignalData(67, 1.5));
        assertEquals(2, analysis.getFilteredGeneNo());
        // Population deviation: gene 0 has sqrt(2/3) = 0.82, below 0.9 (its sample deviation is 1).
        assertEquals(1, analysis.filterNotChangingData(0.9));
        assertEquals(1, analysis.getFilteredGeneNo());
        // 40 per cent of 3 samples is 1.2, rounded to 1: gene 1 passes it, but stays out.
        assertEquals(3, analysis.filterNotPresentData(40));
        assertEquals(1, analysis.getFilteredGeneNo());

        // After filterNoData all 4 genes count again, even the all-absent gene 3, so the earlier
        // filters no longer apply.
        assertEquals(4, analysis.filterNoData());
        assertEquals(4, analysis.getFilteredGeneNo());
        analysis.filterNotChangingData(0.9);
        // The reset drops the filter just applied, so the low-signal filter then counts alone: 3
        // genes.
        analysis.resetFilterMask();
        assertEquals(4, analysis.getFilteredGeneNo());
        assertEquals(3, analysis.filterLowSignalData(67, 1.5));
        assertEquals(3, analysis.getFilteredGeneNo());
    }

    @Test
    void normalizingByRowChangesTheDataSetsOwnArrays()
    {
        DataSet dataSet = dataSet(new double[][] {{1, 2, 3}, {2, 4, 9}}, "PPP", "PPP");
        // Held before normalizing, to show the rows are changed in place.
        double[][] data = dataSet.getData();
        Analysis analysis = new Analysis(dataSet, 10);

        analysis.normalizeData('n');
        assertArrayEquals(new double[] {2, 4, 9}, data[1]);

        // Row {1, 2, 3} has mean 2 and population deviation sqrt(2/3) = 0.82, so 1 becomes -1.22.
        analysis.normalizeData('r');
        assertSame(data, dataSet.getData());
        for (double[] row : data)
        {
            double mean = (row[0] + row[1] + row[2]) / 3;
            double variance = 0;
            for (double value : row)
                variance += (value - mean) * (value - mean) / 3;
            assertEquals(0, mean, 1e-12);
            assertEquals(1, variance, 1e-12);
        }
        // A constant row has no deviation to divide by and becomes all zeros.
        DataSet constant = dataSet(new double[][] {{5, 5, 5}}, "PPP");
        // This form normalizes the given set rather than the analysis's own.
        analysis.normalizeData(constant, 'r');
        assertArrayEquals(new double[] {0, 0, 0}, constant.getData()[0]);
    }

    @Test
    void statisticsGiveRangeMeanAndRowDeviations()
    {
        double[] statistics = new double[6];
        new Analysis(dataSet(new double[][] {{2, 4, 9}, {1, 2, 3}}, "PPP", "PPP"), 10)
            .getStatistics(statistics);

        // Mean of all six values is 21 / 6 = 3.5; row {2, 4, 9} has mean 5 and squared deviations
        // 9 + 1 + 16 = 26.
        assertArrayEquals(new double[] {1, 9, 3.5, Math.sqrt(2.0 / 3), Math.sqrt(26.0 / 3),
            (Math.sqrt(2.0 / 3) + Math.sqrt(26.0 / 3)) / 2}, statistics, 1e-12);
    }

    @Test
    void printingShowsValuesMasksOrBoth()
    {
        Analysis analysis = new Analysis(dataSet(new double[][] {{2, 4}}, "PA"), 10);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Printing goes to a buffer until the finally block restores System.out.
        System.setOut(new PrintStream(printed, true));
        try
        {
            analysis.printData(1);
            analysis.printData(2);
            analysis.printData(3);
        }
        finally
        {
            System.setOut(out);
        }
        String text = printed.toString();
        assertTrue(text.contains("0\t2.0\tP\t4.0\tA\t\n"), text);
        assertTrue(text.contains("0\t2.0\t4.0\t\n"), text);
        assertTrue(text.contains("0\tP\tA\t\n"), text);
        // Text follows the last header, so split yields one piece more than the three headers, one
        // per call.
        assertEquals(3, text.split("Number of genes = 1").length - 1);
    }
}
