/*
 * Changes the page inside a WebView by injecting JavaScript. Each operate method builds a JS
 * function as a string and loads it as a javascript: URL, which defines the function on the page,
 * then loads a second URL that calls it by name. Arguments are pasted into the call text as they
 * are, so callers pass ready JS literals such as "'#ab1'" and "'div'". getOperation turns an
 * OperationType into the quoted literal that the scripts compare against. The template methods are
 * fixed removal lists for particular sites, and setBgColor goes through addAttrByLabelName.
 */
package com.calrilia.quanminsimingpai.util;

import android.view.View;
import android.webkit.WebView;

/**
 * Holds no fields, so one instance can serve any number of WebViews.
 */
public class WipeUtil {

    /**
     * 操作定位器操作
     * @param operationType 操作类型(删除、新增、隐藏)
     * @param attrKey 定位字段
     * @param attrValue 定位字段值
     */
    public void operateByAttrAndLabelName(View view, OperationType operationType, String attrKey, String attrValue, String labelName) {
        //删除
        String operateByAttrAndLabelName = "function operateByAttrAndLabelName(operation,attrKey, attrValue, labelName){" +
                "var obj = document.querySelectorAll(labelName);" +
                "if (obj.length != 0) {" +
                "for (var i = 0; i < obj.length; i++) {" +
                "if (obj[i].getAttribute(attrKey) == attrValue){" +
                "if (operation == 'delete') {obj[i].parentNode.removeChild(obj[i]);}" +
                " else if(operation == 'hidden'){obj[i].style.visibility = 'hidden';}" +
                "}" +
                "}" +
                "}" +
                "}";

        // For DELETE, "'href'", "'#'", "'a'" this builds
        // operateByAttrAndLabelName('delete','href','#','a'). It affects only elements whose
        // getAttribute result equals the value exactly.
        String executeOperateMethod = "operateByAttrAndLabelName("+ getOperation(operationType)+","+attrKey+","+attrValue+","+labelName+")";
        // The view must be a WebView, or the cast throws ClassCastException.
        WebView webView = (WebView)view;
        // The definition is loaded before the call so that the function name exists on the page
        // when the second URL runs.
        webView.loadUrl("javascript:"+operateByAttrAndLabelName);
        webView.loadUrl("javascript:"+executeOperateMethod);
    }

    /**
     * 操作定位器操作
     * @param operationType 操作类型(删除、新增、隐藏)
     * @param attr 定位字段
     * @param labelName 定位元素名称
     */
    public void operateByClassIdAndLabelName(View view, OperationType operationType, String attr, String labelName) {
        // The selector is the tag followed by the id or class: 'div' and '#on_starts' give
        // "div#on_starts", and 'div' and '.moregame' give "div.moregame". Every match is affected,
        // not just the first.
        String operateMethodStr = "function operateByClassIdAndLabelName(operation, attr, labelName){" +
                "var obj = document.querySelectorAll(labelName+attr);" +
                "if (obj.length != 0) {" +
                "for (var i = 0; i < obj.length; i++) {" +
                "if (operation == 'delete') {" +
                "obj[i].parentNode.removeChild(obj[i]);" +
                "} else if(operation == 'hidden'){obj[i].style.visibility = 'hidden';}" +
                "}" +
                "}" +
                "}";

        // The function name in this call text must stay identical to the one defined above.
        String executeOperateMethod = "operateByClassIdAndLabelName("+getOperation(operationType)+","+attr+","+labelName+")";
        WebView webView = (WebView)view;
        webView.loadUrl("javascript:"+operateMethodStr);
        webView.loadUrl("javascript:"+executeOperateMethod);

    }

    /**
     * 操作定位器操作（针对无特异性规律，找出当前元素的所有兄弟元素，然后整个删除）
     * @param operationType 操作类型(删除、新增、隐藏)
     * @param attr 定位字段(假如#ab1，传的时候变成'#ab1')
     * @param labelName 定位元素名称(假如div)
     */
    public void operateByClassIdAndLabelNameAllBro(View view, OperationType operationType, String attr, String labelName) {
        // With 'delete', the parent of each match is emptied: the match and all its siblings are
        // removed. The loop runs from the last child to index 0 because childNodes is live and
        // shrinks as nodes are removed. 'hidden' hides only the match.
        String operateMethodStr = "function operateByClassIdAndLabelNameAllBro(operation, attr, labelName){" +
                "var obj = document.querySelectorAll(labelName+attr);" +
                "if (obj.length != 0) {" +
                "for (var i = 0; i < obj.length; i++) {" +
                "if (operation == 'delete') {" +
                "var parent = obj[i].parentNode;var childs=parent.childNodes; for(var j=childs.length-1;j>=0;j--){ parent.removeChild(childs.item(j));}" +
                " } else if(operation == 'hidden'){obj[i].style.visibility = 'hidden';}" +
                "}" +
                "}" +
                "}";

        String executeOperateMethod = "operateByClassIdAndLabelNameAllBro("+getOperation(operationType)+","+attr+","+labelName+")";
        WebView webView = (WebView)view;
        webView.loadUrl("javascript:"+operateMethodStr);
        webView.loadUrl("javascript:"+executeOperateMethod);
    }

    /**
     * 操作定位器操作（针对无特异性规律，找出当前元素的所有兄弟元素，然后整个删除）
     * @param operationType 操作类型(删除、新增、隐藏)
     * @param attrKey 定位字段
     * @param attrValue 定位字段值
     */
    public void operateByAttrAndLabelNameAllBro(View view, OperationType operationType, String attrKey, String attrValue, String labelName) {
        //删除
        String operateByAttrAndLabelName = "function operateByAttrAndLabelNameAllBro(operation, attrKey, attrValue, labelName){" +
                "var obj = document.querySelectorAll(labelName);" +
                "if (obj.length != 0) {" +
                "for (var i = 0; i < obj.length; i++) {" +
                "if (obj[i].getAttribute(attrKey) == attrValue){" +
                "if (operation == 'delete') {var parent = obj[i].parentNode;var childs=parent.childNodes; for(var j=childs.length-1;j>=0;j--){ parent.removeChild(childs.item(j));}" +
                " } else if(operation == 'hidden'){obj[i].style.visibility = 'hidden';}" +
                "}" +
                "}" +
                "}" +
                "}";

        // Uses the same exact attribute test as operateByAttrAndLabelName, but with 'delete' it
        // removes all children of the matched element's parent.
        String executeOperateMethod = "operateByAttrAndLabelNameAllBro("+ getOperation(operationType)+","+attrKey+","+attrValue+","+labelName+")";
        WebView webView = (WebView)view;
        webView.loadUrl("javascript:"+operateByAttrAndLabelName);
        webView.loadUrl("javascript:"+executeOperateMethod);
    }

    /**
     * 通过内容定位元素并删除
     * @param operationType 删除or隐藏
     * @param content 内容
     * @param labelName 元素名称
     */
    public void operateByContentAndLabelName(View view, OperationType operationType, String content, String labelName) {
        // The JS function is named operateContentAndLabelName, without "By", and the call below
        // uses that name. Matching compares innerHTML exactly, so extra whitespace or nested
        // markup prevents a match.
        String methodStr = "function operateContentAndLabelName(operation, content, labelName) {" +
                "var obj = document.querySelectorAll(labelName);" +
                "if (obj.length != 0) {" +
                "for (var i = 0; i < obj.length; i++) {" +
                "if (obj[i].innerHTML == content) {" +
                "if (operation == 'delete') {obj[i].parentNode.removeChild(obj[i]);} else if (operation == 'hidden'){obj[i].style.visibility = 'hidden';}" +
                "}" +
                "}" +
                "}" +
                "}";
        String executeMethodStr = "operateContentAndLabelName("+getOperation(operationType)+","+ content+","+labelName+")";
        WebView webView = (WebView)view;
        webView.loadUrl("javascript:"+methodStr);
        webView.loadUrl("javascript:"+executeMethodStr);
    }

    /**
     * 添加属性
     * @param operationType 操作类型
     */
    public void addAttrByLabelName(View view, OperationType operationType, String attrKey,String attrValue, String labelName) {
        // The operation argument is accepted but not tested: every element matching labelName gets
        // attrKey set to attrValue, replacing any earlier value of that attribute.
        String methodStr = "function addAttrByLabelName(operation, attrKey,attrValue, labelName){" +
                "var obj = document.querySelectorAll(labelName);" +
                "if (obj.length != 0) {" +
                "for (var i = 0; i < obj.length; i++) {" +
                "obj[i].setAttribute(attrKey,attrValue);" +
                "}" +
                "}" +
                "}";
        String executeMethodStr = "addAttrByLabelName("+getOperation(operationType)+","+ attrKey+","+attrValue+","+labelName+")";
        WebView webView = (WebView)view;
        webView.loadUrl("javascript:"+methodStr);
        webView.loadUrl("javascript:"+executeMethodStr);
    }

    /**
     * The color is wrapped into a quoted literal: "red" becomes 'background-color: red', set as
     * the style attribute of every body element. That replaces any other inline style on the body.
     * A single quote inside color would break the literal.
     */
    public void setBgColor(View view,String color) {
        String attr = "'style'";
        String attrValue = "'background-color: "+color+"'";
        String labelName = "'body'";
        addAttrByLabelName(view,OperationType.ADD,attr,attrValue,labelName);
    }

    /**
     * ADD yields 'add', which none of the delete or hide scripts act on, so passing ADD to them
     * changes nothing. A null operationType makes the switch throw NullPointerException.
     */
    private String getOperation(OperationType operationType) {
        String operation = "";
        switch (operationType) {
            case ADD:
                operation = "'add'";
                break;
            case DELETE:
                operation = "'delete'";
                break;
            case HIDE:
                operation = "'hidden'";
                break;
        }
        return operation;
    }

    //单个网站自己处理
    public void templateDoupu(View view) {
        // Deletes div#on_starts and every anchor whose innerHTML is exactly the given text.
        operateByClassIdAndLabelName(view,OperationType.DELETE,"'#on_starts'","'div'");
        operateByContentAndLabelName(view,OperationType.DELETE,"'返回斗扑平台'","'a'");
    }

    //单个网站自己处理
    public void template7724(View view) {
        // Removes two fixed div ids, one call per id.
        operateByClassIdAndLabelName(view,OperationType.DELETE,"'#loading7724'","'div'");
        operateByClassIdAndLabelName(view,OperationType.DELETE,"'#newfloat'","'div'");
    }

    public void template7k7k(View view) {
        // Each call removes one selector; the last one clears every sibling group that contains an
        // anchor whose href is exactly "#".
        operateByClassIdAndLabelName(view,OperationType.DELETE,"'#J-qike-h5-v1-mask'","'div'");
        operateByClassIdAndLabelName(view,OperationType.DELETE,"'#J-qike-h5-v1-load'","'div'");
        operateByClassIdAndLabelName(view,OperationType.DELETE,"'.moregame'","'div'");
        operateByClassIdAndLabelName(view,OperationType.DELETE,"'#game9gmenu'","'div'");
        operateByAttrAndLabelNameAllBro(view,OperationType.DELETE,"'href'","'#'","'a'");
    }

    public void template9g(View view) {
        // Two of the three removals target anchors by id rather than divs.
        operateByClassIdAndLabelName(view,OperationType.DELETE,"'#game9gloading'","'div'");
        operateByClassIdAndLabelName(view,OperationType.DELETE,"'#game9g9gstart'","'a'");
        operateByClassIdAndLabelName(view,OperationType.DELETE,"'#game9gmoregame'","'a'");
    }

    public void templatehuowu(View view) {
        // Three div ids are removed, plus any anchor with the class hwlogo.
        operateByClassIdAndLabelName(view,OperationType.DELETE,"'#hw_splashscreen'","'div'");
        operateByClassIdAndLabelName(view,OperationType.DELETE,"'#hwtb-root'","'div'");
        operateByClassIdAndLabelName(view,OperationType.DELETE,"'#hotDiv'","'div'");
        operateByClassIdAndLabelName(view,OperationType.DELETE,"'.hwlogo'","'a'");
    }

    public void templateBaidu(View view) {
        // Removes two div containers by id.
        operateByClassIdAndLabelName(view,OperationType.DELETE,"'#baidu_dup_996125'","'div'");
        operateByClassIdAndLabelName(view,OperationType.DELETE,"'#cpro_container'","'div'");
    }

    /**
     * HIDE maps to the script string 'hidden', ADD to 'add' and DELETE to 'delete'.
     */
    public enum OperationType{
        DELETE,ADD,HIDE
    }
}
