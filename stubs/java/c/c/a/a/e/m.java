// Stand-in for MPAndroidChart's pie data (not served here): keeps the data set; nothing is
// rendered.
package c.c.a.a.e;

public class m {
    public final n dataSet;

    public m(n dataSet) {
        this.dataSet = dataSet;
    }
}
