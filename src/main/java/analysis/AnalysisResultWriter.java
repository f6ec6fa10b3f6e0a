/*
 * Turns a finished hierarchical clustering into text files: a table of gene rows in tree order,
 * and a file listing each merge node with its two children. Both constructors keep references to
 * the data, merge pairs and link distances, and size the per-node arrays from geneNo. makeTree
 * derives the tree table, leaf counts and node distances from the merge pairs. sortTree walks the
 * merges to fill geneOrder, and saveData writes rows in that order, so sortTree must run before
 * saveData or every row repeats gene 0. saveTree builds the tree itself if it is missing.
 */
package analysis;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * This class writes the clustering result data of a given dataset as
 * .cdt and .gtr/.atr text files
 */
public class AnalysisResultWriter
{
    /**
     * The data, merge pairs and link distances are held by reference, not copied. Merge row i has
     * two child ids: a value v below zero names merge row -v-1, and any other value is a gene
     * index.
     */
    double[][] data;
    int[][] clusters;
    double[] linkDist;
    /**
     * The number of genes under each merge row, filled by makeTree.
     */
    int[] nodeCounts;
    int[] geneOrder;
    /**
     * Each merge's distance, raised to the largest distance among its child merges, so a distance
     * never decreases going from children to parent.
     */
    double[] nodeDist;
    String[][] geneId;
    String sampleName[];
    int geneNo;
    int sampleNo;
    int nodeNo;
    int[][] tree;

    public AnalysisResultWriter(DataSet dataSet)
    {
        data = dataSet.getData();
        clusters = dataSet.getClusters();
        linkDist = dataSet.getDistance();
        sampleNo = dataSet.getArrayNo();
        geneNo = dataSet.getGeneNo();
        geneId = dataSet.getGeneAnnotations();
        String sampleNameSet[][] = dataSet.getArrayAnnotations();
        sampleName = new String [sampleNameSet.length];
        for (int i =0; i < sampleNameSet.length; i++)
        {
            // Only the first column of each array annotation row is used as the sample name.
            sampleName [i] = sampleNameSet[i][0];
        }

        // n genes give n - 1 merges. A geneNo below 1 gives a negative size here, and the array
        // creation throws.
        nodeNo = geneNo - 1;
        nodeCounts = new int [nodeNo];
        geneOrder = new int [geneNo];
        tree = null;
        nodeDist = null;
    }

    public AnalysisResultWriter(double[][] data, int[][] clusters, double[] linkDist, int geneNo,
        int sampleNo, String[][] geneId, String[] sampleName)
    {
        this.data = data;
        this.clusters = clusters;
        this.linkDist = linkDist;
        this.sampleNo = sampleNo;
        this.geneNo = geneNo;
        this.geneId = geneId;
        this.sampleName = sampleName;

        nodeNo = geneNo - 1;
        nodeCounts = new int [nodeNo];
        geneOrder = new int [geneNo];
        tree = null;
        nodeDist = null;
    }

    /**
     * Saves the data rows in gene order to the file fileName.cdt
     */
    public void saveData(String fileName, String cdtFileNameHeader )
        throws IOException
    {
       File file = new File(fileName + ".cdt");
       try (FileWriter out = new FileWriter(file))
       {

           // A header line, then an EWEIGHT line. Its three tabs leave the id, name and weight
           // columns blank before a weight of 1.0 for each sample.
           out.write("GID\t" + cdtFileNameHeader + "\t" + "NAME" + "\t" + "GWEIGHT");
              for (int i = 0; i < sampleNo; i++)
                out.write ("\t" + sampleName[i]);
            out.write("\n");
            out.write("EWEIGHT");
            out.write("\t\t\t");
            for (int i = 0; i < sampleNo; i++) {out.write("\t" + 1.0f);}
              out.write("\n");


            for (int i = 0, val; i < geneNo; i++)
            {
               // Rows follow geneOrder, which stays all zeros until sortTree fills it. Each gene
               // needs at least two annotation entries, used for the id and the name.
               val = geneOrder[i];
               out.write ("GENE" + val + "X\t");
               out.write (geneId[val][0] + '\t' + geneId[val][1] + '\t'
                    + 1.0f);
               for (int j = 0; j < sampleNo; j++) {out.write("\t"); out.write(String.valueOf(data[val][j]));}
               out.write("\n");
            }
       }
    }
    /**
     * Saves the results of clustering in a text file named fileName.gtr/.atr
     * @param fileName name of the file for the new output files
     * @param toSaveArrayTree flag to check if the array tree(atr) or gene tree(gtr) need to be saved
     */

    public void saveTree (String fileName, boolean toSaveArrayTree) throws IOException
    {
        String treeExt = ".gtr";
        String header = "GENE";
        if (toSaveArrayTree)
        {
            treeExt = ".atr";
            header = "ARRY";
        }
        if (tree == null)
        {
            makeTree();
        }

        File file = new File (fileName + treeExt);
        try (FileWriter out = new FileWriter(file))
        {
            for (int i=0, val; i < nodeNo; i++)
            {
               for (int j =0; j < 3; j++)
               {
                // Leaves are stored as the negated gene index. Gene 0 is therefore stored as 0,
                // fails the > 0 test, and prints with the gene or array prefix like the other
                // leaves.
                val = (tree[i][j]<0) ? -tree[i][j] : tree[i][j];
                if (tree[i][j]>0)
                {
                    out.write("NODE" + val + "X\t" );
                }
                else
                {
                    out.write(header + val + "X\t" );
                }
               }
               // The last column is 1 minus the node distance, so a distance of 0.25 prints as
               // 0.75.
               out.write (String.valueOf(1 - nodeDist[i]) + '\n');
            }
        }
    }

    /**
     * Makes a tree of genes by creating a matrix of n*3 entries where
     * n is the number of internal nodes. tree[i][j] will be a non-positive number
     * corresponding to the gene number if it is a leaf node; otherwise positive
     */
    public void makeTree()
    {
        if (tree == null)
            tree = new int [nodeNo][3];
        if (nodeDist == null)
            nodeDist = new double [nodeNo];

        for (int i = 0; i < nodeNo; i++)
        {
            nodeDist[i] = linkDist[i];
        }
        int c1, c2;
        for(int i = 0, cc1, cc2; i < nodeNo; i++)
        {
            /** node number starts at 1 **/
            tree[i][0] = i+1;
            cc1 = clusters[i][0];
            cc2 = clusters[i][1];
            if (cc1 < 0)
            {
                // A negative child id -k names merge row k - 1, written as node k. Its distance
                // can raise this node's distance, and its leaf count replaces the default of 1.
                // For example, cc1 = -3 refers to row 2 and node 3. Reading nodeCounts and
                // nodeDist here relies on child rows coming before their parent.
                c1 = -cc1 - 1;
                tree[i][1] = c1 + 1;
                nodeDist[i] = (nodeDist[i] > nodeDist[c1]) ? nodeDist[i] : nodeDist[c1];
                c1 = nodeCounts[c1];
            }
            else
            {
                c1 = 1;
                tree[i][1] = -cc1;
            }

            if (cc2 < 0)
            {
                c2 = -cc2 - 1;
                tree[i][2] = c2 + 1;
                nodeDist[i] = (nodeDist[i] > nodeDist[c2]) ? nodeDist[i] : nodeDist[c2];
                c2 = nodeCounts[c2];
            }
            else
            {
                c2 = 1;
                tree[i][2] = -cc2;
            }
            nodeCounts[i] = c1 + c2;
        }
    }

    public int[] sortTree ()
    {
        if (tree == null)
            makeTree();

        int maxI = 0;
        int max = nodeCounts[0];
        for (int i = 1; i < nodeNo; i++)
        {
            if (nodeCounts[i] > max)
                maxI = i;
        }

        // The walk from the chosen row fills geneOrder positions 0 to geneNo - 1.
        treeSort (maxI, 0, geneNo - 1);
        return geneOrder;
    }

    private void treeSort(int treeNode, int sortStart, int sortEnd)
    {
        // The left child fills the range from its start and the right child from its end. A child
        // merge takes as many slots as its leaf count. For example, a range of 0 to 2 with left
        // gene 3 and a right merge of two leaves puts gene 3 at position 0 and the merge in
        // positions 1 to 2.
        int v = clusters [treeNode][0];
        if (v < 0)
        {
            int l = -v-1;
            treeSort(l, sortStart, sortStart + nodeCounts[l] - 1);
        }
        else
        {
            geneOrder[sortStart] = v;
        }
        v = clusters [treeNode][1];
        if (v < 0)
        {
            int r = -v-1;
            treeSort(r, sortEnd - nodeCounts[r] + 1, sortEnd);
        }
        else
        {
            geneOrder[sortEnd] = v;
        }
    }
}
