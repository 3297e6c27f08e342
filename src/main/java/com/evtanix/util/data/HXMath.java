package com.evtanix.util.data;

public class HXMath {
    /** pow数组*/
    public static final int[] POW_10 = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};

    /** private constructor */
    private HXMath() {
    }

    /**
     * format a double to string
     * @param d double to format
     * @param extend the decimals to display. 0 means no decimal point. extend must >= 0
     * @param rounding if do rounding. Generally, if format a floating number, you should do rounding, like 3.14159 to 3.1416; if format the time like 23:51:59.995 to milliseconds, you should not do rounding.
     * @param out the output data
     */
    public static final void formatDouble(double d, int extend, boolean rounding, StringBuffer out){
        out.setLength(0);
        // POW_10 has ten entries, so extend must be 0 to 9; outside that range out is left empty.
        if(extend<0||extend>=POW_10.length)
            return;
        // NaN prints as zero too; with extend 2 both give 0.00.
        if(d==0||Double.isNaN(d)) {
            out.append('0');
            if(extend>0){
                out.append('.');
                for(int i=0;i<extend;i++)
                    out.append('0');
            }
            return;
        }
        if(extend==0){
            if(rounding){
                // The long cast truncates toward zero, so moving 0.5 away from zero rounds halves
                // outward: 2.5 gives 3, -2.5 gives -3.
                if(d>0)
                    d+=0.5;
                else
                    d-=0.5;
            }
            out.append((long)d);
            return;
        }
        if(extend>0){
            boolean negative=false;

            if(d<0){
                negative=true;
                d=-d;
            }

            // The sign was removed above so +0.5 rounds the magnitude. Example: 3.14159 with
            // extend 4 gives 31416, printed as 3.1416.
            long data=(long)(POW_10[extend]*d+(rounding?0.5:0));
            out.append(data);

            // Values below 1 are left-padded to extend digits: 0.05 with extend 3 gives 50, then
            // 050, then 0.050.
            if(data<POW_10[extend]){
                if(data<POW_10[extend-1])
                    for(int i=0, n=extend-out.length(); i<n; i++)
                        out.insert(0, '0');
                out.insert(0, "0.");
            }
            else{
                if(out.length()-extend>=0)
                    out.insert(out.length()-extend, '.');
            }

            if(negative)
                out.insert(0, '-');
        }
    }
}
