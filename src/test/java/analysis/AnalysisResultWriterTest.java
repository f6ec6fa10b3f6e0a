/*
 * Checks how AnalysisResultWriter orders and writes a clustered result, and that such a result
 * survives Java serialization. Each test builds its own four-gene, two-sample result through
 * clustered(), which uses AnalysisTest.dataSet and Analysis.clusterData. The saving test calls
 * sortTree before saveData and writes the .cdt, .gtr and .atr files into a folder that JUnit
 * supplies.
 */
package analysis;

import static analysis.AnalysisTest.dataSet;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Ordering and writing a result clustered by Analysis.clusterData.
 */
class AnalysisResultWriterTest
{
    @TempDir
    Path folder;

    /**
     * City-block, centroid linkage: genes 0 and 3 join at 3, then gene 1 at 4.5, then gene 2 at
     * 4, below its child's 4.5.
     */
    static DataSet clustered()
    {
        DataSet dataSet = dataSet(new double[][] {{0, 0}, {2, 4}, {5, 2}, {3, 0}},
            "PP", "PP", "PP", "PP");
        dataSet.setArrayAnnotations(new String[][] {{"s0"}, {"s1"}});
        // Measure 1 is city-block, method 3 centroid linkage, and 'n' leaves the values as they
        // are; the cap of 10 is above the 4 genes.
        return new Analysis(dataSet, 10).clusterData(1, 3, 'n');
    }

    @Test
    void sortingPutsEachSubtreeTogether()
    {
        // The left child fills from the start of its span and the right child from the end.
        assertArrayEquals(new int[] {0, 3, 1, 2}, new AnalysisResultWriter(clustered()).sortTree());
    }

    @Test
    void savingWritesTheDataInTreeOrderAndTheTrees() throws Exception
    {
        AnalysisResultWriter writer = new AnalysisResultWriter(clustered());
        // sortTree runs first, and the .cdt rows checked below come out in its order 0, 3, 1, 2.
        writer.sortTree();
        String name = folder.resolve("out").toString();
        writer.saveData(name, "ORF");
        writer.saveTree(name, false);
        // Passing true writes the .atr array tree next to the .gtr gene tree.
        writer.saveTree(name, true);

        // Each gene weight and sample weight is written as 1.0, and the data rows follow the
        // sorted order.
        assertEquals(List.of("GID\tORF\tNAME\tGWEIGHT\ts0\ts1", "EWEIGHT\t\t\t\t1.0\t1.0",
            "GENE0X\tid0\tgene0\t1.0\t0.0\t0.0", "GENE3X\tid3\tgene3\t1.0\t3.0\t0.0",
            "GENE1X\tid1\tgene1\t1.0\t2.0\t4.0", "GENE2X\tid2\tgene2\t1.0\t5.0\t2.0"),
            Files.readAllLines(Path.of(name + ".cdt")));
        // Node 3 keeps its child's distance 4.5 rather than its own 4.
        assertEquals(List.of("NODE1X\tGENE0X\tGENE3X\t-2.0", "NODE2X\tNODE1X\tGENE1X\t-3.5",
            "NODE3X\tNODE2X\tGENE2X\t-3.5"), Files.readAllLines(Path.of(name + ".gtr")));
        assertEquals("NODE1X\tARRY0X\tARRY3X\t-2.0",
            Files.readAllLines(Path.of(name + ".atr")).get(0));
    }

    @Test
    void aClusteredDataSetReadsBackTheSame() throws Exception
    {
        DataSet dataSet = clustered();
        // The sorted order is set before serializing, so the round trip also checks getGeneOrder.
        dataSet.setGeneOrder(new AnalysisResultWriter(dataSet).sortTree());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes))
        {
            out.writeObject(dataSet);
        }
        DataSet read = (DataSet) new ObjectInputStream(
            new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertArrayEquals(dataSet.getData(), read.getData());
        assertArrayEquals(dataSet.getMask(), read.getMask());
        assertArrayEquals(dataSet.getClusters(), read.getClusters());
        assertArrayEquals(dataSet.getDistance(), read.getDistance());
        assertArrayEquals(dataSet.getGeneOrder(), read.getGeneOrder());
        assertArrayEquals(dataSet.getGeneAnnotations(), read.getGeneAnnotations());
        assertArrayEquals(dataSet.getArrayAnnotations(), read.getArrayAnnotations());
        assertEquals(dataSet.getGeneNo(), read.getGeneNo());
    }
}
