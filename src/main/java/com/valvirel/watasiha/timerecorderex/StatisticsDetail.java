/*
 * Base for record statistics that also sizes histogram classes from the count and the value range.
 */
package com.valvirel.watasiha.timerecorderex;

public abstract class StatisticsDetail implements Histogram.HistogramInterface{
    protected long max,min;
    protected double sd;
    abstract public void calc();

    abstract  protected void calcAverage();
    abstract  protected void calcTotal();
    abstract protected void calcMax();
     abstract protected void calcMin();
    abstract protected void calcStandardDeviation();

    public abstract int getCount();

    public abstract long getAverage();



    public abstract long getTotal();
    public long getMax(){return max;}
    public long getMin(){return min;}
    public double getSd(){return sd;}

    public int classWidthMs(){
        double width = (double) getMax() - (double) getMin();
        double classCount = classCount();
        // Rounded up and at least 1. For example, max 1000, min 0 and 4 classes give 250.
        int ret = (int) Math.ceil(width/classCount);
        return (ret == 0)? 1:ret;
    }

    /**
     * Class count is floor(log2 count)+1. For example, 10 gives 3+1=4. A count of 0 gives 1.
     */
    public int classCount(){
        int count = getCount();
        if(count == 0)
            return 1;
        return (int)(Math.log(count)/Math.log(2))+1;
    }

}
