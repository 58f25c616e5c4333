package org.rallenex.ki.service;

import org.springframework.stereotype.Service;

/**
 * 市场风险模型服务. UsersService injects it and calls nothing on it.
 */
@Service
public class MarketRiskModelService {
}
