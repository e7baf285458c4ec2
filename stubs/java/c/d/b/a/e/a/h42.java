// Stand-in for a type of Google Mobile Ads (not served here); StringUtils only passes it on.
package c.d.b.a.e.a;

public class h42 {
}
