/*
 * Passes a data set's values, its sizes, the chosen method codes and its preallocated result
 * arrays to a native clustering routine, which fills the merge pairs and link distances in place.
 */
package analysis;

public class ClusterAnalysis
{

    static
    {
        // Loads the native library when the class is first initialised. If the library cannot be
        // found, class initialisation fails.
        System.loadLibrary("ClusterAnalysis");
    }
    public native void treeClusterNative(double[][] data,
                                    int geneNo,
                                    int sampleNo,
                                    char methodDistanceMeasure,
                                    char methodClustering,
                                    int clusters[][],
                                    double linkDistance[]);

    public void treeCluster(DataSet dataSet,
                            char methodDistanceMeasure,
                            char methodClustering)
    {
        treeClusterNative(dataSet.getData(),
            dataSet.getGeneNo(),
            dataSet.getArrayNo(),
            methodDistanceMeasure,
            methodClustering,
            dataSet.getClusters(),
            dataSet.getDistance());
    }
}
