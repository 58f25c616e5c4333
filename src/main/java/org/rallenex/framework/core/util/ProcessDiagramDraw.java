package org.rallenex.framework.core.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 流程图高亮: 在流程图PNG上按BPMN DI中的位置框出指定活动.
 */
public class ProcessDiagramDraw {

	private static final String BPMNDI_NS = "http://www.omg.org/spec/BPMN/20100524/DI";
	private static final String DC_NS = "http://www.omg.org/spec/DD/20100524/DC";

	/**
	 * @param png 流程图图片
	 * @param bpmn 流程定义XML(含BPMN DI)
	 * @param activityId 要标出的活动ID
	 * @return 标出活动后的图片; 定义中没有该活动的位置时为原图
	 */
	public static BufferedImage reDraw(InputStream png, InputStream bpmn, String activityId) throws Exception {
		BufferedImage source = ImageIO.read(png);
		// 复制为ARGB, 调色板图片上也能画出红框
		BufferedImage image = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D copy = image.createGraphics();
		copy.drawImage(source, 0, 0, null);
		copy.dispose();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = factory.newDocumentBuilder().parse(bpmn);
		NodeList shapes = doc.getElementsByTagNameNS(BPMNDI_NS, "BPMNShape");
		for (int i = 0; i < shapes.getLength(); i++) {
			Element shape = (Element) shapes.item(i);
			if (!activityId.equals(shape.getAttribute("bpmnElement"))) {
				continue;
			}
			for (Node n = shape.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && DC_NS.equals(n.getNamespaceURI()) && "Bounds".equals(n.getLocalName())) {
					Element bounds = (Element) n;
					int x = (int) Double.parseDouble(bounds.getAttribute("x"));
					int y = (int) Double.parseDouble(bounds.getAttribute("y"));
					int width = (int) Double.parseDouble(bounds.getAttribute("width"));
					int height = (int) Double.parseDouble(bounds.getAttribute("height"));
					Graphics2D g = image.createGraphics();
					g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					g.setColor(Color.RED);
					g.setStroke(new BasicStroke(3f));
					g.drawRoundRect(x, y, width, height, 20, 20);
					g.dispose();
					return image;
				}
			}
		}
		return image;
	}
}
