/*
 * Runs Analysis.clusterData on small data sets and checks the joins from getClusters and their
 * distances from getDistance. It covers every distance measure 0 to 7 and every linkage 0 to 3,
 * and then how the gene cap and a filter choose the genes. In a join, -1 names the first earlier
 * join and -2 the second.
 */
package analysis;

import static analysis.AnalysisTest.dataSet;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Hierarchical clustering in the native library, through Analysis.clusterData.
 */
class ClusterAnalysisTest
{
    @Test
    void eachDistanceMeasureOnTwoGenes()
    {
        // Pearson: sxy = -4.5, sxx = 5, syy = 4.75. Uncentered: sum xy = -17, 30 and 11.
        // Spearman ranks: 1 2 3 4 and 4 2.5 2.5 1. Kendall: 5 discordant pairs, 1 tied in y.
        double[] expected = {Math.sqrt(75), 15, 1 + 4.5 / Math.sqrt(23.75),
            1 - 4.5 / Math.sqrt(23.75), 1 + 17 / Math.sqrt(330), 1 - 17 / Math.sqrt(330),
            1 + 4.5 / Math.sqrt(22.5), 1 + 5 / Math.sqrt(30)};
        // Measure 0 is Euclidean, sqrt(1 + 9 + 16 + 49) = sqrt(75), and measure 1 is city-block, 1
        // + 3 + 4 + 7 = 15.
        for (int measure = 0; measure < expected.length; measure++)
        {
            DataSet clustered = new Analysis(dataSet(new double[][] {{1, 2, 3, 4}, {0, -1, -1, -3}},
                "PPPP", "PPPP"), 10).clusterData(measure, 0, 'n');
            // Two genes give a single join, of gene 0 with gene 1.
            assertArrayEquals(new int[] {0, 1}, clustered.getClusters()[0]);
            assertEquals(expected[measure], clustered.getDistance()[0], 1e-12, "measure " + measure);
        }
    }

    @Test
    void theFourLinkagesJoinDifferently()
    {
        // City-block distances: 01 = 5, 02 = 4, 03 = 7, 12 = 5, 13 = 6, 23 = 3.
        int[][][] merges = {
            {{2, 3}, {0, 1}, {-2, -1}},
            {{2, 3}, {0, -1}, {-2, 1}},
            {{2, 3}, {0, 1}, {-2, -1}},
            {{2, 3}, {1, -1}, {0, -2}}};
        // Centroid: {2,3} sits at (1.5, 0), then {1,2,3} at (5/3, 4/3).
        double[][] distances = {{3, 5, 5.5}, {3, 4, 5}, {3, 5, 7}, {3, 4.5, 4}};
        // After {2,3} joins at 3, average linkage gives 0 to {2,3} as (4 + 7) / 2 = 5.5, so 0 and
        // 1 join at 5. Single linkage takes min(4, 7) = 4 and complete linkage takes max = 7, so 0
        // and 1 join at 5.
        for (int method = 0; method < merges.length; method++)
        {
            DataSet clustered = new Analysis(dataSet(new double[][] {{5, 2}, {2, 4}, {3, 0}, {0, 0}},
                "PP", "PP", "PP", "PP"), 10).clusterData(1, method, 'n');
            assertArrayEquals(merges[method], clustered.getClusters(), "method " + method);
            assertArrayEquals(distances[method], clustered.getDistance(), 1e-12);
        }
    }

    @Test
    void theCapAndTheFiltersChooseTheGenesClustered()
    {
        // Gene 1 is all absent and fails the 50 per cent presence filter; the cap of 3 then leaves
        // gene 4 out.
        DataSet dataSet = dataSet(new double[][] {{1, 2, 3}, {5, 5, 6}, {2, 4, 6}, {3, 1, 2},
            {9, 9, 1}}, "PPP", "AAA", "PPP", "PPP", "PPP");
        Analysis analysis = new Analysis(dataSet, 3);
        analysis.filterNotPresentData(50);

        // Row normalization turns {1,2,3} and {2,4,6} into the same values, so their Euclidean
        // distance is 0.
        DataSet clustered = analysis.clusterData(0, 0, 'r');
        assertEquals(3, clustered.getGeneNo());
        assertEquals("id3", clustered.getGeneAnnotations()[2][0]);
        // After row normalization genes 0 and 2 are the same profile; the caller's data is kept.
        assertArrayEquals(new int[] {0, 1}, clustered.getClusters()[0]);
        assertEquals(0, clustered.getDistance()[0], 1e-12);
        assertArrayEquals(new double[] {1, 2, 3}, dataSet.getData()[0]);
        // Three genes give two joins.
        assertEquals(2, clustered.getClusters().length);
    }
}
