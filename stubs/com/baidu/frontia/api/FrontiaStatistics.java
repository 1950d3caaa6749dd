// Stand-in for Baidu Frontia's statistics object: the tree only holds one, so it has no members.
package com.baidu.frontia.api;

public class FrontiaStatistics {
}
