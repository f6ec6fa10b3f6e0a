/*
 * Holds one expression matrix with its per-value mask, its gene and array annotations and headers,
 * and, once clustered, the merge pairs, link distances and gene order. The four shorter
 * constructors all delegate to the twelve-argument one, and any field they leave out becomes null
 * or zero. Getters and setters pass and keep the array references themselves, so a change made
 * through a returned array shows in the data set.
 */
package analysis;

import java.io.Serializable;

public class DataSet implements Serializable
{
    /**
     * data and mask are indexed by gene, then by array. geneNo and arrayNo are stored separately
     * and are not checked against the array sizes.
     */
    double[][] data;
    char[][] mask;
    int[][] clusters;
    double[] linkDistance;
    String[][] geneAnnotation;
    String[][] arrayAnnotation;
    String[] arrayHeader;
    String[] geneHeader;
    boolean[] geneHeadersClickable;
    int[] geneOrder;
    int geneNo;
    int arrayNo;
    /**
     * A fixed stream version id that Java serialization checks when an instance is read back.
     */
    static final long serialVersionUID = 1L;


    public DataSet()
    {
      // An empty data set: every reference is null and both counts are zero.
      this(null, null, null, null, 0, 0, null, null, null, null, null, null);
    }

    public DataSet(double[][] data, char[][] mask, int geneNo, int arrayNo,
        String[][] geneAnnotation, String[][] arrayAnnotation)
    {
      this(data, mask, null, null, geneNo, arrayNo, geneAnnotation, arrayAnnotation, null, null, null, null);
    }
    public DataSet(double[][] data, char[][] mask, int geneNo, int arrayNo,
        String[][] geneAnnotation, String[][] arrayAnnotation,
        String[] arrayHeader, String[] geneHeader, boolean[] geneHeadersClickable)
    {
      this(data, mask, null, null, geneNo, arrayNo, geneAnnotation, arrayAnnotation, null, arrayHeader, geneHeader,geneHeadersClickable);
    }


    public DataSet(double[][] data, char[][] mask, int[][] clusters,
            double[] linkDistance, int geneNo, int arrayNo,
            String[][] geneAnnotation, String[][] arrayAnnotation, int geneOrder[])
    {
      this(data, mask, clusters, linkDistance, geneNo, arrayNo, geneAnnotation, arrayAnnotation, geneOrder, null, null, null);
    }

    public DataSet(double[][] data, char[][] mask, int[][] clusters,
            double[] linkDistance, int geneNo, int arrayNo,
            String[][] geneAnnotation, String[][] arrayAnnotation, int geneOrder[],
            String[] arrayHeader, String[] geneHeader, boolean[] geneHeadersClickable)
    {
        this.data = data;
        this.mask = mask;
        this.arrayNo = arrayNo;
        this.arrayAnnotation = arrayAnnotation;
        this.geneAnnotation = geneAnnotation;
        this.geneNo = geneNo;
        this.clusters = clusters;
        this.linkDistance = linkDistance;
        this.geneOrder = geneOrder;
        this.arrayHeader = arrayHeader;
        this.geneHeader = geneHeader;
        // When no clickable flags are given, one true flag is made for each column of the first
        // gene annotation row. If annotations are also null, the field stays null. An annotation
        // array with no rows throws here.
        if (geneHeadersClickable == null)
        {
          //default to clickable links
          if (geneAnnotation != null)
          {
            geneHeadersClickable = new boolean[geneAnnotation[0].length];
            for (int i=0; i<geneAnnotation[0].length; i++)
              geneHeadersClickable[i] = true;
            this.geneHeadersClickable = geneHeadersClickable;
          }
        }
        else
        {
          this.geneHeadersClickable = geneHeadersClickable;
        }
    }

    public double[][] getData()
    {
        return data;
    }

    public char[][] getMask()
    {
        return mask;
    }

    public int[][] getClusters()
    {
      return clusters;
    }

    public double[] getDistance()
    {
        return linkDistance;
    }

    public String[][] getGeneAnnotations()
    {
        return geneAnnotation;
    }

    public String[][] getArrayAnnotations()
    {
        return arrayAnnotation;
    }

    public int[] getGeneOrder()
    {
        return geneOrder;
    }

    public int getGeneNo()
    {
        return geneNo;
    }

    public int getArrayNo()
    {
        return arrayNo;
    }

    public String[] getGeneHeaders()
    {
        return geneHeader;
    }

    public String[] getArrayHeaders()
    {
        return arrayHeader;
    }

    public boolean[] getGeneHeadersClickable()
    {
        return geneHeadersClickable;
    }


    public void setData(double[][] data)
    {
        this.data = data;
    }

    public void setMask(char[][] mask)
    {
        this.mask = mask;
    }

    public void setClusters(int[][] clusters)
    {
      this.clusters = clusters;
    }

    public void setDistance(double[] linkDistance)
    {
        this.linkDistance = linkDistance;
    }

    public void setGeneAnnotations(String[][] geneAnnotation)
    {
        this.geneAnnotation = geneAnnotation;
    }

    public void setArrayAnnotations(String[][] arrayAnnotation)
    {
        this.arrayAnnotation = arrayAnnotation;
    }

    public void setGeneOrder(int[] geneOrder)
    {
        this.geneOrder = geneOrder;
    }

    public void setGeneNo(int geneNo)
    {
        // Only the count changes. The arrays keep their length.
        this.geneNo = geneNo;
    }

    public void setArrayNo(int arrayNo)
    {
        this.arrayNo = arrayNo;
    }

    public void setGeneHeaders(String[] geneHeader)
    {
        this.geneHeader = geneHeader;
    }

    public void setArrayHeaders(String[] arrayHeader)
    {
        this.arrayHeader = arrayHeader;
    }

    public void setGeneHeadersClickable(boolean[] geneHeadersClickable)
    {
        this.geneHeadersClickable = geneHeadersClickable;
    }
}
