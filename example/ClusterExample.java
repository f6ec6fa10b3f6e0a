import analysis.Analysis;
import analysis.AnalysisResultWriter;
import analysis.DataSet;

/**
 * Filters and clusters a small data set, then writes OUT.cdt and OUT.gtr.
 */
public class ClusterExample
{
    public static void main(String[] args) throws Exception
    {
        String out = args.length > 0 ? args[0] : "example";
        double[][] data = {
            {1.2, 2.4, 3.1, 4.0},
            {0.9, 2.2, 3.3, 4.4},
            {4.1, 3.0, 2.2, 0.8},
            {3.9, 3.2, 1.9, 1.1},
            {2.0, 2.1, 2.0, 2.1},
            {0.2, 0.1, 5.0, 0.3}};
        // Each mask row has one character per sample; 'P' counts as a present sample for the
        // filters, and the 'A' entries here give the filter something to exclude.
        char[][] mask = {"PPPP".toCharArray(), "PPPA".toCharArray(), "PPPP".toCharArray(),
            "PAPP".toCharArray(), "PPPP".toCharArray(), "APPA".toCharArray()};
        // Each gene has an id and a name; each sample has its name in column 0.
        String[][] genes = {{"G1", "alpha"}, {"G2", "beta"}, {"G3", "gamma"}, {"G4", "delta"},
            {"G5", "epsilon"}, {"G6", "zeta"}};
        String[][] samples = {{"0h"}, {"2h"}, {"4h"}, {"6h"}};
        DataSet dataSet = new DataSet(data, mask, data.length, samples.length, genes, samples);

        // The second argument caps how many genes are clustered; 1000 is far above these 6 genes,
        // so none are dropped by it.
        Analysis analysis = new Analysis(dataSet, 1000);
        // getStatistics fills six slots: lowest, highest and mean value, then lowest, highest and
        // mean row deviation.
        double[] statistics = new double[6];
        analysis.getStatistics(statistics);
        System.out.printf("values %.2f to %.2f, mean %.2f; row deviation %.2f to %.2f, mean %.2f%n",
            statistics[0], statistics[1], statistics[2], statistics[3], statistics[4],
            statistics[5]);
        // Keep the genes whose standard deviation is at least 0.5.
        analysis.filterNotChangingData(0.5);
        System.out.println(analysis.getFilteredGeneNo() + " of " + analysis.getGeneNo()
            + " genes pass the filter");

        // Distance 2 is 1 - Pearson correlation, method 0 average linkage, 'r' row normalization.
        DataSet clustered = analysis.clusterData(2, 0, 'r');
        AnalysisResultWriter writer = new AnalysisResultWriter(clustered);
        // The order is stored on the clustered set as well as kept by the writer.
        clustered.setGeneOrder(writer.sortTree());
        writer.saveData(out, "ID");
        // False writes the gene tree (.gtr); true would also be needed for the array tree (.atr).
        writer.saveTree(out, false);
        System.out.println("wrote " + out + ".cdt and " + out + ".gtr");
    }
}
