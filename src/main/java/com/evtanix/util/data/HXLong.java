/*
 * Unpacks a 32-bit packed decimal stored in a long into a mantissa, a mantissa sign, a base-10
 * exponent and an exponent sign. setData splits the bits into the four private fields, and
 * getDecimal and getDouble read those fields; data itself is only compared against the null
 * patterns. A zero input resets every field through empty(), which is the state isEmpty detects.
 */
package com.evtanix.util.data;

/**
 * 处理以压缩格式存储的数值<p>
 *
 * 格式说明如下：0-26位为尾数，27位为尾数符号位，28-30位为指数，31位为指数符号位。
 */
public class HXLong {
    private static final int HXLONG_MASK_EXPONENT = 0x70000000;
    private static final int HXLONG_MASK_MANTISSA = 0x07FFFFFF;
    private static final int HXLONG_MASK_SIGNEXP = 0x80000000;
    private static final int HXLONG_MASK_SIGNMAN = 0x08000000;
    /**
     * The bit pattern 0x80000000 appears twice in the null checks: here sign-extended to 64 bits,
     * and at HXLONG_NULL3 as an unsigned low-32-bit value; NULL2 and NULL4 do the same for all
     * ones.
     */
    private static final long HXLONG_NULL1 = -2147483648l; // full-32bit
    private static final long HXLONG_NULL2 = -1l; // full-32bit
    private static final long HXLONG_NULL3 = Long.parseLong("80000000", 16);    // low-32bit
    private static final long HXLONG_NULL4 = Long.parseLong("FFFFFFFF", 16);    // low-32bit

    //数据原码
    private long data;

    //仅在内部使用（尾数）
    private int mantissa;
    //仅在内部使用（尾数符号）
    private int signMan;
    //仅在内部使用（指数）
    private int exponent;
    //仅在内部使用（指数符号）
    private int signExp;

    /**
     * 缺省构造函数
     */
    public HXLong() {
        empty();
    }

    /**
     * 获得此long数值
     * @return 此long数值
     */
    public long getData() {
        return data;
    }

    /**
     * 置此long数值
     * @param data 此long数值
     */
    public void setData(long data) {
        if(data==0){
            empty();
        }
        else{
            this.data=data;
            this.mantissa=(int)(data&HXLONG_MASK_MANTISSA); //0-26,共27位,尾数
            this.signMan=(int)((data&(long)HXLONG_MASK_SIGNMAN)>>27); //27位,尾数的符号位 0为正,1为负
            this.exponent=(int)((data&(long)HXLONG_MASK_EXPONENT)>>28); //28-30,共3位,表示指数(0-7)
            // The mask is widened to 0x80000000L before the unsigned shift, so bit 31 comes out as
            // 0 or 1 whether data was sign-extended or holds only the low 32 bits.
            this.signExp=(int)((data&(HXLONG_MASK_SIGNEXP&0xFFFFFFFFL))>>>31); //31位,指数的符号位 0-为正,为1表示负指数
        }
    }

    /**
     * 获取此long数值的小数点位置
     * @return 此long数值的小数点位置
     */
    public int getDecimal() {
        // For example, data 0xA0000064 sets bit 31 with exponent 2 and mantissa 100, so this
        // returns 2 and getDouble gives 100/10^2 = 1.0.
        return signExp==0?0:exponent;
    }

    /**
     * 获取double近似表示值（注意不准确，应该尽量少用）
     * @return double近似表示值
     */
    public double getDouble(){
        // Null is tested before empty because the null patterns have non-zero fields and would
        // otherwise decode as numbers.
        if(isNull())
            return -2.147483648E09;
        if(isEmpty())
            return 0;
        double a=Math.pow(10,exponent);
        double dResult=0;
        if(signExp==1)
            dResult=(double)mantissa/a;
        else
            dResult=(double)mantissa*a;
        if(signMan!=0)
            dResult=-dResult;
        return dResult;
    }

    /**
     * 判断是否为空值
     * @return 若空值返回true，否则false
     */
    public boolean isNull(){
        return ((data==HXLONG_NULL1)||(data==HXLONG_NULL2)
                ||(data==HXLONG_NULL3)||(data==HXLONG_NULL4));
    }

    /**
     * 设置为空值
     */
    private void empty(){
        this.data=0;
        this.mantissa=0;
        this.signMan=0;
        this.exponent=0;
        this.signExp=0;
    }

    /**
     * 判断是否为空值.
     * @return true 若为空值，否则false
     */
    private boolean isEmpty(){
        return (signMan==0&&exponent==0&&mantissa==0&&signExp==0);
    }
}
