/*
 * Marks one activity on a rendered process diagram. The PNG is copied onto an ARGB canvas, and the
 * BPMN XML is parsed with Activiti to find the activity's diagram bounds. A red rounded rectangle
 * is then drawn at those bounds. The caller must supply the image and the definition of the same
 * process, since the bounds are used directly as pixel positions.
 */
package org.rallenex.framework.core.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.activiti.bpmn.converter.BpmnXMLConverter;
import org.activiti.bpmn.model.GraphicInfo;
import org.activiti.engine.impl.util.io.InputStreamSource;

/**
 * 流程图高亮: 在流程图PNG上按BPMN DI中的位置框出指定活动.
 */
public class ProcessDiagramDraw {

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
		Graphics2D g = image.createGraphics();
		g.drawImage(source, 0, 0, null);
		// Parses the XML with schema validation and the extra XML checks both turned off.
		// getGraphicInfo returns null for an id that has no diagram information.
		GraphicInfo bounds = new BpmnXMLConverter().convertToBpmnModel(new InputStreamSource(bpmn), false, false)
				.getGraphicInfo(activityId);
		if (bounds != null) {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(Color.RED);
			g.setStroke(new BasicStroke(3f));
			// Each coordinate is truncated to an int. The 20-pixel arcs round the corners, and the
			// 3-pixel stroke straddles the box edge.
			g.drawRoundRect((int) bounds.getX(), (int) bounds.getY(), (int) bounds.getWidth(), (int) bounds.getHeight(), 20, 20);
		}
		g.dispose();
		return image;
	}
}
