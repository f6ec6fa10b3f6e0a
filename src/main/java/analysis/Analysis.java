package analysis;

/**
 * The data handler for data clustering.
 * This class takes care of the data and does the job of:
 * filtering the data using one or more of the following criteria:
 *  o  If a gene is not present in many samples
 *  o  If a gene shows less change in expression
 *  o  If a gene shows low signal in many samples
 * Normalizing the data first if needed and then clustering them
 * hierarchically.
 */


public class Analysis
{
    /**
     * data for the set of experiments
     */
    double data[][];
    /**
     * mask data for the data
     */
    char mask[][];
    /**
     * mask data to store filtered genes
     */
    byte filterMask[];
    /**
     * Gene name
     */
    String[][] geneId;
    /**
     * number of genes in the current data
     */
    int geneNo;
    /**
     * Number of samples in the current data
     */
    int sampleNo;
    /**
     * Number of genes after filtering
     */
    int filteredGeneNo;
    /**
     * Number of genes to be used in the data set for analysis
     */
    int maxGeneNo;
    /**
     * clustering method
     * 'a'  Average linkage
     * 's'  Single linkage
     * 'm'  Maximum (or complete) linkage
     * 'c'  Centroid linkage
     */
    static char clusteringMethod [] = {'a', 's', 'm', 'c'};
    /**
     * Distance measure codes passed to the native clustering routine
     */
    static char distanceMeasure [] = {'e', 'b', 'c', 'a', 'u', 'x', 's', 'k'};

    DataSet dataSet;


    /**
     * Shares the arrays of the given data set without copying them. Every gene starts with a clear
     * filter mask, so every gene counts as passing.
     */
    public Analysis (DataSet dataSet, int maxGeneNo)
    {
        /**
         * get the current data
         */
        data = dataSet.getData();
        mask = dataSet.getMask();
        geneNo = dataSet.getGeneNo();
        geneId = dataSet.getGeneAnnotations();
        sampleNo = dataSet.getArrayNo();
        this.dataSet = dataSet;
        this.maxGeneNo = maxGeneNo;
        filterMask = new byte[geneNo];
        filteredGeneNo = geneNo;
        for (int i = 0; i < geneNo; i++)
        {
            filterMask[i] = 0;
        }
    }

    /**
     *  Resets the byte vector of filter masks
     */

    public void resetFilterMask()
    {
        for (int i = 0; i < geneNo; i++)
        {
            filterMask[i] = 0;
        }
        filteredGeneNo = geneNo;
    }

    /**
     * checks the mask data and filters out a gene that is present ('P')
     * in fewer than the given per cent of the samples.
     * @return the number of genes passing this filter
     */
    public int filterNotPresentData (int percent)
    {
        int presentGeneCount = 0;
        int filterBit = 0;
        // The limit is rounded to the nearest whole sample. For example, 30 per cent of 10 samples
        // gives 3.0 + 0.5, which truncates to 3.
        int presentLimit = (int)((percent * sampleNo / 100.0) + 0.5);
        boolean filter;
        int presentCount;
        filteredGeneNo = 0;
        for(int i = 0; i < geneNo; i++)
        {
            filter = true;
            presentCount = 0;
            for (int j = 0; j < sampleNo; j++)
            {
                // Counts 'P' entries and stops early once the limit is reached. A gene reaching
                // the limit clears bit 0 below; a gene that never reaches it sets bit 0.
                if (mask[i][j] == 'P')
                {
                    presentCount++;
                    if (presentCount >= presentLimit){
                        filter = false;
                        break;
                    }
                }
            }

            if (filter)
            {
                // Each filter owns one bit: bit 0 here, and bits 1 and 2 in the other filters.
                // Only this bit is changed, so the results of earlier filters are kept.
                filterMask[i] |= (0x1 << filterBit);
            }
            else
            {
                filterMask[i] &= ~(0x1 << filterBit);
                presentGeneCount++;
            }
            // A gene is counted only when all its bits are clear. The count is rebuilt on every
            // call, so it reflects every filter applied so far.
            if (filterMask[i] == 0)
                filteredGeneNo++;
        }
        // This is the number of genes that cleared this filter's bit.
        return presentGeneCount;
    }

    /**
     * filters out a gene whose standard deviation across the samples
     * is below the given change.
     * @return the number of genes passing this filter
     */
    public int filterNotChangingData (double change)
    {
        double  avg;
        double  sqDev;
        int changingGeneCount = 0;
        // Bit 1 belongs to this filter.
        int filterBit = 1;
        filteredGeneNo = 0;
        for (int i = 0; i < geneNo; i ++)
        {
            avg = 0;
            for(int j = 0; j < sampleNo; j++)
                avg += data[i][j];
            avg /= sampleNo;
            sqDev = 0;
            for(int j = 0; j < sampleNo; j++)
                sqDev += (data[i][j] - avg) * (data[i][j] - avg);
            // Population standard deviation, dividing by n. For example, values 1 and 3 give a
            // mean of 2 and sqrt((1 + 1) / 2) = 1.
            sqDev = Math.sqrt(sqDev/sampleNo);
            if (sqDev < change)
            {
                filterMask[i] |= (0x1 << filterBit);
            }
            else
            {
                filterMask[i] &= ~(0x1 << filterBit);
                changingGeneCount++;
            }
            if (filterMask[i] == 0)
                filteredGeneNo++;
        }
        return changingGeneCount;
    }

    /**
     * checks to see if the signal does not exceed n units in at least m%
     * of the samples.
     * @return the number of genes passing this filter
     */
    public int filterLowSignalData (int percent, double minimumSignal)
    {
        int highSignalGeneCount = 0;
        // Bit 2 belongs to this filter.
        int filterBit = 2;
        filteredGeneNo = 0;
        for (int i = 0; i < geneNo; i ++)
        {
            int countSignal = 0;
            for (int j = 0; j < sampleNo; j++)
            {
                if (data[i][j] > minimumSignal)
                    countSignal++;
            }
            // The percentage is rounded to nearest. For example, 2 of 3 samples gives 66.67 + 0.5,
            // which truncates to 67.
            int percentSignal = (int)(((double)countSignal * 100 / sampleNo) + 0.5);
            if (percentSignal < percent)
            {
                filterMask[i] |= (0x1 << filterBit);
            }
            else
            {
                filterMask[i] &= ~(0x1 << filterBit);
                highSignalGeneCount++;
            }
            if (filterMask[i] == 0)
                filteredGeneNo++;
        }
        return highSignalGeneCount;
    }

    /**
     * This function helps user to cluster the whole set of genes without
     * using any filter.
     * @return the number of genes after filtering.
     */
    public int filterNoData()
    {
        // Clears every filter bit, so all genes pass again.
        for (int i = 0; i < geneNo; i ++)
        {
           filterMask[i] = 0;
        }
        filteredGeneNo = geneNo;
        return geneNo;
    }

    /**
     * Does data normalization if needed.
     * Does only mean and standard deviation normalization.
     */
    public void normalizeData(char norm)
    {
        normalizeData(dataSet, norm);
    }
    /**
     * Does data normalization if needed.
     * Does only mean and standard deviation normalization.
     */
    public void normalizeData(DataSet dataSet, char norm)
    {
        // Only 'r' normalizes; any other character leaves the data unchanged.
        if (norm != 'r')
            return;

        double  avg;
        double  sqDev;

        // These locals hide the fields, so the arrays of the given data set are changed in place
        // rather than this object's own arrays.
        double data[][] = dataSet.getData();
        int geneNo = dataSet.getGeneNo();
        int sampleNo = dataSet.getArrayNo();

        for (int i = 0; i < geneNo; i++ )
        {
            avg = 0;
            for(int j = 0; j < sampleNo; j++)
                avg += data[i][j];
            avg /= sampleNo;
            sqDev = 0;
            for(int j = 0; j < sampleNo; j++)
                sqDev += (data[i][j] - avg) * (data[i][j] - avg);
            sqDev = Math.sqrt(sqDev/sampleNo);
            for (int j = 0; j < sampleNo; j++)
            {
                // Afterwards each row has mean 0 and standard deviation 1. For example, 1 and 3
                // become -1 and 1. A constant row has no deviation and becomes all zeros.
                data[i][j] = (data[i][j] - avg) / (sqDev == 0 ? 1 : sqDev);
            }
        }
    }

    /**
     * Does clustering on the set of filtered genes.
     */
    public DataSet clusterData (int methodDistanceMeasure, int methodClustering, char normOption)
    {
        int[][] clusters;
        double[]  linkDistance;

        // The filtered set holds copied rows, so the normalization below leaves this object's data
        // untouched.
        DataSet filteredDataSet = getFilteredDataSet();
        normalizeData(filteredDataSet, normOption);

        // n genes need n - 1 merges, each with two child ids. The native routine fills these
        // arrays; with no gene passing they stay empty.
        clusters = new int [Math.max(filteredDataSet.getGeneNo() - 1, 0)][2];
        linkDistance = new double [Math.max(filteredDataSet.getGeneNo() - 1, 0)];
        filteredDataSet.setClusters(clusters);
        filteredDataSet.setDistance(linkDistance);

        ClusterAnalysis clusterAnalysis = new ClusterAnalysis();

        // The indexes pick codes from the static tables; an index out of range throws
        // ArrayIndexOutOfBoundsException.
        clusterAnalysis.treeCluster(filteredDataSet,
                                    distanceMeasure[methodDistanceMeasure],
                                    clusteringMethod[methodClustering]);
        return filteredDataSet;
    }

    /**
     * Copies the genes with a clear mask, in their original order, keeping at most maxGeneNo of
     * them.
     */
    private DataSet getFilteredDataSet()
    {
        int geneTarget, j, l;
        double filteredData[][];
        char filteredMask[][];
        String filteredGeneId[][];
        // The output size is the smaller of the passing count and the cap.
        geneTarget = (filteredGeneNo < maxGeneNo) ? filteredGeneNo: maxGeneNo;

        filteredData = new double [geneTarget][sampleNo];
        filteredMask = new char [geneTarget][sampleNo];

        // The column count is taken from the first row, so at least one gene is required.
        int geneIdSize = geneId[0].length;
        filteredGeneId = new String [geneTarget][geneIdSize];

        int filteredIndex = 0;
        for (int i = 0; i< geneNo; i++ )
        {
            if (filterMask[i] == 0)//individual bits are 0 indicating passing filter
            {
                for (j = 0; j < sampleNo; j++)
                {
                    filteredData[filteredIndex][j] = data[i][j];
                    filteredMask[filteredIndex][j] = mask[i][j];
                }

                for (l = 0; l < geneIdSize; l++)
                {
                    filteredGeneId[filteredIndex][l] = new String(geneId[i][l]);
                }
                filteredIndex++;
                // Stops once the cap is reached; the remaining passing genes are dropped.
                if (filteredIndex == maxGeneNo)
                    break;
            }
        }
        return new DataSet(filteredData, filteredMask, geneTarget, sampleNo, filteredGeneId,
            dataSet.getArrayAnnotations(), dataSet.getArrayHeaders(),
            dataSet.getGeneHeaders(), dataSet.getGeneHeadersClickable());
    }

    /**
     * Does calculation of statistics on the data
     */
    public void getStatistics (double[] statistics)
    {
        // Fills statistics[0..5] with min, max, grand mean, smallest row deviation, largest row
        // deviation and mean row deviation. The array needs a length of at least 6.
        double max, min, gmean, tmean, tDev, rmean, rMinDev, rMaxDev;
        // Seeding from the first cell requires at least one gene and one sample.
        min = max = data[0][0];
        gmean = rmean = rMinDev = rMaxDev = 0;
        for (int i = 0; i < geneNo; i++)
        {
            tmean = tDev = 0;
            for(int j = 0; j < sampleNo; j++)
            {
               if (data[i][j] < min)
                min = data[i][j];
               if (data[i][j] > max)
                max = data[i][j];
               tmean += data[i][j];
            }
            // The row sum is added before it is divided, so gmean becomes the mean over all cells.
            // For example, two genes by two samples summing to 8 give 8 / 4 = 2.
            gmean += tmean;
            tmean /= sampleNo;
            for(int j = 0; j < sampleNo; j++)
                tDev += (data[i][j] - tmean) * (data[i][j] - tmean);
            tDev = Math.sqrt(tDev/sampleNo);
            rmean += tDev;
            if (i == 0)
            {
                rMinDev = tDev;
                rMaxDev = tDev;
            }
            else
            {
                if ( tDev < rMinDev )
                {
                    rMinDev = tDev;
                }
                if ( tDev > rMaxDev )
                {
                    rMaxDev = tDev;
                }
            }
        }
        gmean /= (geneNo * sampleNo);
        rmean /= geneNo;
        statistics[0] = min;
        statistics[1] = max;
        statistics[2] = gmean;
        statistics[3] = rMinDev;
        statistics[4] = rMaxDev;
        statistics[5] = rmean;
    }

    public int getGeneNo ()
    {
        return geneNo;
    }
    /**
     * Also updates the data set's count. The arrays are not resized.
     */
    public void setGeneNo (int geneNo)
    {
        this.geneNo = geneNo;
        dataSet.setGeneNo(this.geneNo);
    }


    public int getSampleNo () { return sampleNo; }

    public DataSet getDataSet()
    {
        return dataSet;
    }

    public int getFilteredGeneNo()
    {
        return filteredGeneNo;
    }

    /**
     * Option 1 prints value and mask, option 2 prints values only, and option 3 prints masks only.
     */
    public void printData(int option)
    {
        int i,j;
        System.out.println("========================================================================================");
        for(i = 0; i < geneNo; i++)
        {
            System.out.print(i +"\t");
            for (j = 0; j < sampleNo; j++)
            {
                if (option == 1)
                    System.out.print(data[i][j] + "\t" + mask[i][j] + "\t");
                if (option == 2)
                    System.out.print(data[i][j] + "\t");
                if (option == 3)
                    System.out.print(mask[i][j] + "\t");
            }
            System.out.println();
        }
        System.out.println("Number of genes = " + geneNo);
        System.out.println("========================================================================================");
    }

}
